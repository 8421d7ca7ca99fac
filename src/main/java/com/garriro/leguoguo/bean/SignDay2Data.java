/*
 * Payload of api/sign/days. continuous_qiandao is an int, like the value
 * AppConfig.setContinuousQiandao stores, and qiandao_status maps a nested JSON object.
 */
package com.garriro.leguoguo.bean;

public class SignDay2Data {

    private int continuous_qiandao;
    private QiandaoStatus qiandao_status;
    private String ad_position_id;

    public int getContinuous_qiandao() {
        return continuous_qiandao;
    }

    public QiandaoStatus getQiandao_status() {
        return qiandao_status;
    }

    public String getAd_position_id() {
        return ad_position_id;
    }

    /**
     * It is static, so Gson can create it without an instance of the outer class.
     */
    public static class QiandaoStatus {

        private int status;
        private String button_text;

        public int getStatus() {
            return status;
        }

        public String getButton_text() {
            return button_text;
        }
    }
}
