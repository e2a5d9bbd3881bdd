/*
 * Keeps one process-wide list of activities in push order: push appends, top reads the newest, and
 * finishAll finishes and removes them from the newest back to the oldest. The list is a static
 * field, so getInstance callers and the static accessors all share it. push creates the list
 * lazily, so push must run before top, finishActivity or finishAll.
 */
package com.android.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护Activity的Stack
 */
public class ActivityStack {
    private static ActivityStack instance;
    private static List<Activity> activities;

    private ActivityStack() { };

    public static ActivityStack getInstance() {
        if(instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void finishActivity(Activity activity) {
        if(activity != null) {
            activity.finish();
        }

        activities.remove(activity);
    }

    public Activity top() {
        // The newest activity is the last element; an empty list gives null.
        return !(activities.isEmpty()) ? activities.get(activities.size() - 1) : null;
    }
    
    public void push(Activity activity){
        if(activities==null){
            activities=new ArrayList<Activity>();
        }
        activities.add(activity);
    }
    
    public void finishAll()
    {
        // 从末尾开始遍历，因为finishActivity会从列表中移除元素
        for(int i=activities.size()-1; i>=0;i--){
          finishActivity(activities.get(i));
        }
    }

    public static List<Activity> getActivities() {
        return activities;
    }

    public static void setActivities(List<Activity> activities) {
        ActivityStack.activities = activities;
    }
}
