/*
 * Shows short messages at the top of an Activity's content view with TSnackbar, through static
 * overloads. Resource-id overloads look up the string and pass it to the String overloads. Forms
 * without a duration pass 0. Most paths end in showIconMessage, which pairs a severity icon with
 * one of the color constants. showMsgAndAction instead builds a snackbar with an optional
 * clickable action on the warning color, and showMessage shows one with no styling. No state is
 * kept between calls, and each call creates and shows a new snackbar.
 */
package com.selralin.commonui.topsnackbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selralin.commonui.R;

/**
 * 상단 스낵바를 쉽게 사용하기 위한 유틸
 */
public class SnackBarUtil {
  /**
   * ARGB values passed straight to View.setBackgroundColor, so the leading FF alpha byte keeps
   * each background opaque.
   */
  private static final int COLOR_SUCCESS = 0xFF5EC152;
  private static final int COLOR_INFO    = 0xFF2094F3;
  private static final int COLOR_WARNING = 0xFFFEC005;
  private static final int COLOR_DANGER  = 0xFFF44336;
  private static final int COLOR_CONFIRM = 0xFF4CB04E;

  /**
   * Passes duration 0, the same default every overload without a duration uses.
   */
  public static void showMsgAndAction(Activity activity,
                                      String msg, String actionName,
                                      View.OnClickListener listener) {
    showMsgAndAction(activity, msg, actionName, 0, listener);
  }

  public static void showMsgAndAction(Activity activity,
                                      String msg, String actionName, int duration,
                                      View.OnClickListener listener) {
    // A null activity makes the call do nothing instead of failing in findViewById.
    if (activity == null) { return; }

    // android.R.id.content is the activity's root content container, so the snackbar attaches to
    // whatever layout the activity has set.
    TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content),
            msg, duration);
    View snackViewbarView = snackbar.getView();
    // Action snackbars always get the warning background, whatever the message says.
    snackViewbarView.setBackgroundColor(COLOR_WARNING);

    // A null or empty actionName skips setAction, so no button appears and the listener goes
    // unused.
    if (!TextUtils.isEmpty(actionName)) {
      snackbar.setAction(actionName, listener);
    }
    snackbar.show();
  }

  public static void showMsgAndAction(Activity activity,
                                      int msgId, int actionId,
                                      View.OnClickListener listener) {
    showMsgAndAction(activity, msgId, actionId, 0, listener);
  }

  public static void showMsgAndAction(Activity activity,
                                      int msgId, int actionId, int duration,
                                      View.OnClickListener listener) {
    if (activity == null) { return; }

    TSnackbar snackbar = TSnackbar.make(activity.findViewById(android.R.id.content),
            msgId, duration);
    View snackViewbarView = snackbar.getView();
    snackViewbarView.setBackgroundColor(COLOR_WARNING);

    // 0 is never a valid Android resource id, so it means no action; for example, actionId 0 shows
    // only the message text.
    if (actionId != 0) {
      snackbar.setAction(actionId, listener);
    }
    snackbar.show();
  }

  public static void showMessage(Activity activity, int messageId) {
    // The string is looked up before anything else is called, so activity must be non-null here.
    showMessage(activity, activity.getResources().getString(messageId));
  }

  public static void showMessage(Activity activity, String msg) {
    showMessage (activity, msg, 0);
  }

  public static void showMessage(Activity activity, String msg, int duration) {
    // Only the text and duration are set, so the snackbar keeps TSnackbar's default background and
    // has no icon; activity must be non-null.
    TSnackbar.make(activity.findViewById(android.R.id.content),
            msg, duration)
            .show();
  }

  public static void showSuccessMsg(Activity activity, int msgId) {
    showSuccessMsg(activity, activity.getResources().getString(msgId));
  }

  public static void showSuccessMsg(Activity activity, int msgId, int duration) {
    showSuccessMsg(activity, activity.getResources().getString(msgId), duration);
  }

  public static void showSuccessMsg(Activity activity, String msg) {
    showIconMessage(activity, msg, R.drawable.ic_top_snack_success, COLOR_SUCCESS);
  }

  public static void showSuccessMsg(Activity activity, String msg, int duration) {
    showIconMessage(activity, msg, R.drawable.ic_top_snack_success, COLOR_SUCCESS, duration);
  }

  public static void showInfoMsg(Activity activity, int msgId) {
    showInfoMsg(activity, activity.getResources().getString(msgId));
  }

  public static void showInfoMsg(Activity activity, int msgId, int duration) {
    showInfoMsg(activity, activity.getResources().getString(msgId), duration);
  }

  public static void showInfoMsg(Activity activity, String msg) {
    showIconMessage(activity, msg, R.drawable.ic_top_snack_info, COLOR_INFO);
  }

  public static void showInfoMsg(Activity activity, String msg, int duration) {
    showIconMessage(activity, msg, R.drawable.ic_top_snack_info, COLOR_INFO, duration);
  }

  public static void showWarnMsg(Activity activity, int msgId) {
    // Context.getString gives the same result as the getResources().getString call the other
    // overloads use.
    showWarnMsg(activity, activity.getString(msgId));
  }

  public static void showWarnMsg(Activity activity, int msgId, int duration) {
    showWarnMsg(activity, activity.getString(msgId), duration);
  }

  public static void showWarnMsg(Activity activity, String msg) {
    // Warnings reuse the info icon, so only COLOR_WARNING sets them apart from info messages.
    showIconMessage(activity, msg, R.drawable.ic_top_snack_info, COLOR_WARNING);
  }

  public static void showWarnMsg(Activity activity, String msg, int duration) {
    showIconMessage(activity, msg, R.drawable.ic_top_snack_info, COLOR_WARNING, duration);
  }

  public static void showErrorMsg(Activity activity, int msgId) {
    showErrorMsg(activity, activity.getResources().getString(msgId));
  }

  public static void showErrorMsg(Activity activity, int msgId, int duration) {
    showErrorMsg(activity, activity.getResources().getString(msgId), duration);
  }

  public static void showErrorMsg(Activity activity, String msg) {
    showIconMessage(activity, msg, R.drawable.ic_top_snack_error, COLOR_DANGER);
  }

  public static void showErrorMsg(Activity activity, String msg, int duration) {
    showIconMessage(activity, msg, R.drawable.ic_top_snack_error, COLOR_DANGER, duration);
  }


  /**
   * The severity helpers that take no duration reach this, and it passes duration 0.
   */
  private static void showIconMessage(Activity activity, String msg, int iconRes, int bgColor) {
    showIconMessage(activity, msg, iconRes, bgColor, 0);
  }

  private static void showIconMessage(Activity activity, String msg, int iconRes, int bgColor, int duration) {
    if (activity == null) { return;}

    // Attaches to the content view in the same way as showMsgAndAction.
    TSnackbar tSnackbar = TSnackbar.make(activity.findViewById(android.R.id.content), msg, duration);
    View snackViewbarView = tSnackbar.getView();
    snackViewbarView.setBackgroundColor(bgColor);
    // The icon and its padding are set before show, so the snackbar is already styled when it
    // appears.
    tSnackbar.setIconLeft(iconRes, 24f);
    tSnackbar.setIconPadding(8);
    tSnackbar.show();
  }

}
