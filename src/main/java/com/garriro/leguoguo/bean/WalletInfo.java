/*
 * Holds a wallet snapshot as nested read-only data: coin figures in CoinData, point figures in
 * PointData, a withdrawal-count flag and an integer point balance. Nothing here assigns the
 * fields, so whatever builds the object fills them. Amounts are strings that callers parse
 * themselves.
 */
package com.garriro.leguoguo.bean;

public class WalletInfo {

    private CoinData coin_data;
    private PointData point_data;
    private boolean is_withdraw_count_over;
    /**
     * Kept as an int, unlike the string amounts in PointData.
     */
    private int balance_point;

    public CoinData getCoin_data() {
        return coin_data;
    }

    public PointData getPoint_data() {
        return point_data;
    }

    public boolean isIs_withdraw_count_over() {
        return is_withdraw_count_over;
    }

    public int getBalance_point() {
        return balance_point;
    }

    /**
     * Coin figures as strings; each stays null when never assigned, so callers must check before
     * parsing.
     */
    public static class CoinData {

        private String coin;
        private String need_coin;
        private String todo_coin;

        public String getCoin() {
            return coin;
        }

        public String getNeed_coin() {
            return need_coin;
        }

        public String getTodo_coin() {
            return todo_coin;
        }
    }

    /**
     * type is the only numeric field here; this class gives it no meaning.
     */
    public static class PointData {

        private String point;
        private String need_point;
        private String todo_money;
        private int type;

        public String getPoint() {
            return point;
        }

        public String getNeed_point() {
            return need_point;
        }

        public String getTodo_money() {
            return todo_money;
        }

        public int getType() {
            return type;
        }
    }
}
