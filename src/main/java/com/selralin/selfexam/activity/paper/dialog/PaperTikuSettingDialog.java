/*
 * Builds and at once shows a bottom settings sheet for the question view. Each option is read from
 * shared preferences and written back as soon as the user changes it. The toggles use 1 for on and
 * 0 for off, and font size uses 1 to 3 for small, middle and large. Saving dismisses the sheet and
 * posts a font-size event. In exercise mode with show-all on, it also posts an event asking the
 * view to reveal all answers. The view mode and paper mode decide which rows show, and the night
 * switch is always hidden.
 */
package com.selralin.selfexam.activity.paper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selralin.commonui.swswtechui.SettingItemToogleView;
import com.selralin.commonui.swswtechui.SwitchButton;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.constants.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class PaperTikuSettingDialog {

    /**
     * Replaced by every show() call; the close and save handlers dismiss whichever instance is
     * current.
     */
    static Dialog dialog ;

    /**
     * These defaults are overwritten from preferences on each show(), so they only matter before
     * the first call.
     */
    static int showAllAnswer = 0;
    static int autoGotoNext = 1;
    static int errorShowanswer = 1;
    static int nightMode = 0;
    /**
     * Written only by the font taps. show() reads the stored size into a local instead, so this
     * keeps the last tapped value across calls.
     */
    static int curSelectFontSize = 1;

    /**
     * paperMode is compared with EXERCISE_MODE and EXAM_MODE, and mCurViewMode only with
     * VIEW_TIKU_DETAIL. Everything is inflated fresh on each call.
     */
    public static void show(final Context context, int mCurViewMode, final int paperMode){
        LogUtil.d("jife", "==PaperTikuSettingDialog show==");
        dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);   //添加动画

        View layout = LayoutInflater.from(context).inflate(R.layout.paper_tiku_setting_dialog, null);

        View llAnswerMode = layout.findViewById(R.id.llAnswerMode);
        final View llOpenAllAnswer = layout.findViewById(R.id.llOpenAllAnswer);
        final TextView tvOpenAnswer = layout.findViewById(R.id.tvOpenAnswer);
        final TextView tvOpenAnswerTip = layout.findViewById(R.id.tvOpenAnswerTip);
        final View llCloseAllAnswer = layout.findViewById(R.id.llCloseAllAnswer);
        final TextView tvCloseAnswer = layout.findViewById(R.id.tvCloseAnswer);
        final TextView tvCloseAnswerTip = layout.findViewById(R.id.tvCloseAnswerTip);

        View splitAnswerMode = layout.findViewById(R.id.splitAnswerMode);
        final SettingItemToogleView llAutoGoto = layout.findViewById(R.id.llAutoGoto);
        final SettingItemToogleView llErrorShowAnswer = layout.findViewById(R.id.llErrorShowAnswer);
        final SettingItemToogleView llNightSwitch = layout.findViewById(R.id.llNightSwitch);

        // Defaults to 0 (closed) when nothing is stored, which highlights the close card.
        showAllAnswer = SharePreUtil.getIntDataByKey(context, "tiku_show_all_answer", 0);
        changeOpenCloseAnswerColor(context, showAllAnswer, llOpenAllAnswer, tvOpenAnswer, tvOpenAnswerTip,
                llCloseAllAnswer, tvCloseAnswer, tvCloseAnswerTip);

        llOpenAllAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored at once, so dismissing without saving still keeps the choice; only the
                // reveal event waits for the save button.
                showAllAnswer = 1;
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_show_all_answer", showAllAnswer);
                changeOpenCloseAnswerColor(context, showAllAnswer, llOpenAllAnswer, tvOpenAnswer, tvOpenAnswerTip,
                        llCloseAllAnswer, tvCloseAnswer, tvCloseAnswerTip);

            }
        });
        llCloseAllAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllAnswer = 0;
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_show_all_answer", showAllAnswer);
                changeOpenCloseAnswerColor(context, showAllAnswer, llOpenAllAnswer, tvOpenAnswer, tvOpenAnswerTip,
                        llCloseAllAnswer, tvCloseAnswer, tvCloseAnswerTip);
            }
        });
        // Close posts no events, but any change made in the sheet has already been written to
        // preferences.
        layout.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        // Defaults: auto-advance on, show answer on error on, night mode off.
        autoGotoNext = SharePreUtil.getIntDataByKey(context, "tiku_auto_gotonext", 1);
        errorShowanswer = SharePreUtil.getIntDataByKey(context, "tiku_error_showanswer", 1);
        nightMode = SharePreUtil.getIntDataByKey(context, "tiku_night_mode", 0);
        // The switches are set before their listeners are attached, so this initial state does not
        // trigger a save.
        llAutoGoto.setChecked(autoGotoNext == 1);
        llErrorShowAnswer.setChecked(errorShowanswer == 1);
        llNightSwitch.setChecked(nightMode == 1);

        llAutoGoto.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Maps the switch to 1 or 0 and persists it immediately, keeping the static field
                // and the stored value equal.
                autoGotoNext = isChecked ? 1 : 0;
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_auto_gotonext", autoGotoNext);
            }
        });
        llErrorShowAnswer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                errorShowanswer = isChecked ? 1 : 0;
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_error_showanswer", errorShowanswer);
            }
        });
        llNightSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                nightMode = isChecked ? 1 : 0;
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_night_mode", nightMode);
            }
        });

        final TextView tvFontSmall = layout.findViewById(R.id.tvFontSmall);
        final TextView tvFontMiddle = layout.findViewById(R.id.tvFontMiddle);
        final TextView tvFontLarge = layout.findViewById(R.id.tvFontLarge);

        // Defaults to 1 (small) when no size is stored.
        int selectedFontSize = SharePreUtil.getIntDataByKey(context, "webview_font_size",1);
        changeTextColorByFontSize(context, selectedFontSize, tvFontSmall, tvFontMiddle, tvFontLarge);

        tvFontSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap repaints the three labels and then persists the size; the web view only
                // learns of it through the event posted on save.
                curSelectFontSize = 1;
                changeTextColorByFontSize(context, curSelectFontSize, tvFontSmall, tvFontMiddle, tvFontLarge);
                SharePreUtil.saveIntDataToSharePreference(context, "webview_font_size", 1);
            }
        });
        tvFontMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curSelectFontSize = 2;
                changeTextColorByFontSize(context, curSelectFontSize, tvFontSmall, tvFontMiddle, tvFontLarge);
                SharePreUtil.saveIntDataToSharePreference(context, "webview_font_size", 2);
            }
        });
        tvFontLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curSelectFontSize = 3;
                changeTextColorByFontSize(context, curSelectFontSize, tvFontSmall, tvFontMiddle, tvFontLarge);
                SharePreUtil.saveIntDataToSharePreference(context, "webview_font_size", 3);
            }
        });

        // Save dismisses first, then persists, then notifies through the default EventBus.
        layout.findViewById(R.id.btnSaveSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }

                // Repeats the writes the toggle listeners already made, so the stored values match
                // the static fields at save time.
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_auto_gotonext", autoGotoNext);
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_error_showanswer", errorShowanswer);
                SharePreUtil.saveIntDataToSharePreference(context, "tiku_night_mode", nightMode);

                // Posted on every save, whether or not the font size changed.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.CHANGE_WEBVIEW_FONT_SIZE));
                // Example: showAllAnswer 1 with paperMode 2 (exercise) posts the event, while in
                // exam mode (1) it is never posted. Turning show-all off posts nothing that would
                // hide answers again.
                if(showAllAnswer == 1 && paperMode == PaperConstant.EXERCISE_MODE){
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.SHOW_ALLANSWER_MSGWHAT));
                }
            }
        });
        // The question-bank view keeps only the font row here; the answer-mode cards, their
        // divider, show-on-error and auto-advance are hidden.
        if(mCurViewMode == PaperConstant.VIEW_TIKU_DETAIL){
            llAnswerMode.setVisibility(View.GONE);
            splitAnswerMode.setVisibility(View.GONE);
            llErrorShowAnswer.setVisibility(View.GONE);
            llAutoGoto.setVisibility(View.GONE);
        }
        // Exam mode hides the answer-mode cards and show-on-error but keeps auto-advance visible.
        if(paperMode == PaperConstant.EXAM_MODE){
            llAnswerMode.setVisibility(View.GONE);
            splitAnswerMode.setVisibility(View.GONE);
            llErrorShowAnswer.setVisibility(View.GONE);
        }
        // Hidden in every mode, though its value is still loaded, toggled and saved above.
        llNightSwitch.setVisibility(View.GONE);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // dialog was just assigned above, so this check always passes here.
        if(dialog != null){
            dialog.show();
        }
    }

    /**
     * A value of 1 gives the open card the selected background and primary colour and dims the
     * close card. Any other value, 0 included, does the reverse.
     */
    private static void changeOpenCloseAnswerColor(Context context, int showAllAnswer,
                                                   View llOpenAllAnswer,
                                                   TextView tvOpenAnswer,
                                                   TextView tvOpenAnswerTip,
                                                   View llCloseAllAnswer,
                                                   TextView tvCloseAnswer,
                                                   TextView tvCloseAnswerTip){
        if(showAllAnswer == 1){
            llOpenAllAnswer.setBackgroundResource(R.drawable.paper_tiku_setting_sel);
            tvOpenAnswer.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvOpenAnswerTip.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            llCloseAllAnswer.setBackgroundResource(R.drawable.paper_tiku_setting_nor);
            tvCloseAnswer.setTextColor(context.getResources().getColor(R.color.descColor));
            tvCloseAnswerTip.setTextColor(context.getResources().getColor(R.color.descColor));
        }else{
            llOpenAllAnswer.setBackgroundResource(R.drawable.paper_tiku_setting_nor);
            tvOpenAnswer.setTextColor(context.getResources().getColor(R.color.descColor));
            tvOpenAnswerTip.setTextColor(context.getResources().getColor(R.color.descColor));

            llCloseAllAnswer.setBackgroundResource(R.drawable.paper_tiku_setting_sel);
            tvCloseAnswer.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvCloseAnswerTip.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Highlights the label for fontSizeIndex in the primary colour and paints the other two in the
     * title colour.
     */
    private static void changeTextColorByFontSize(Context context, int fontSizeIndex,
                                                  TextView tvFontSmall,
                                                  TextView tvFontMiddle,
                                                  TextView tvFontLarge){
        if(fontSizeIndex == 1){
            tvFontSmall.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvFontMiddle.setTextColor(context.getResources().getColor(R.color.titleColor));
            tvFontLarge.setTextColor(context.getResources().getColor(R.color.titleColor));
        }else if(fontSizeIndex == 2){
            tvFontSmall.setTextColor(context.getResources().getColor(R.color.titleColor));
            tvFontMiddle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvFontLarge.setTextColor(context.getResources().getColor(R.color.titleColor));
        }else if(fontSizeIndex == 3){
            tvFontSmall.setTextColor(context.getResources().getColor(R.color.titleColor));
            tvFontMiddle.setTextColor(context.getResources().getColor(R.color.titleColor));
            tvFontLarge.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else{
            tvFontSmall.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvFontMiddle.setTextColor(context.getResources().getColor(R.color.titleColor));
            tvFontLarge.setTextColor(context.getResources().getColor(R.color.titleColor));
        }
    }

}
