/*
 * Opens the sign-in task screen from the given activity; a null activity is ignored.
 */
package com.garriro.leguoguo.manager;

import android.app.Activity;
import android.content.Intent;

import com.garriro.leguoguo.ui.home.Sign2TaskActivity;

public class RewardTaskManager {

    private static RewardTaskManager instance;

    public static synchronized RewardTaskManager getInstance() {
        if (instance == null) {
            instance = new RewardTaskManager();
        }
        return instance;
    }

    public void openRewardTask(Activity activity) {
        if (activity == null) {
            return;
        }
        // A plain explicit intent with no extras or flags.
        activity.startActivity(new Intent(activity, Sign2TaskActivity.class));
    }
}
