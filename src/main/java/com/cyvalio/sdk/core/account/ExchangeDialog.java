/*
 * Lets the user pick one of five fixed amounts (2, 5, 10, 50, 100) and submit it as a gift-bag
 * exchange request. When the dialog is created, initViews builds the layout and selectDefault
 * reads GlobalConfig.redBagBalance to grey out and disable the amounts the balance can't cover.
 * Taps on the radios go through onClick to selectOption, which keeps exactly one radio checked and
 * swaps the left icons using the greyRadios and activeRadios lists that applyLimits filled. The
 * confirm button turns the checked radio into a fee string, runs exchange in the background and
 * closes the dialog. The GiftBagView passed in is then told to reload the balance.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.model.BaseResult;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.platform.GiftBagExchange;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.ui2.AsyncTask2;
import com.cyvalio.sdk.core.util.DensityUtil;
import com.cyvalio.sdk.core.ui3.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDialog extends Dialog implements View.OnClickListener{

    public Activity activity;
    public String label;
    public TextView titleView;
    public WebView webView;
    public FrameLayout closeView;
    public TextView ensureView;

    public RadioButton twoRadio;
    public RadioButton fiveRadio;
    public RadioButton tenRadio;
    public RadioButton fiftyRadio;
    public RadioButton hundredRadio;

    public View contentView;
    public int type;
    public NoticeDialog tipDialog;
    public GiftBagView giftBagView;

    /**
     * Filled by applyLimits and read by refreshIcons. They record which radios keep the
     * unselectable icon and which get the selectable one whenever the selection changes.
     */
    public List<RadioButton> greyRadios = new ArrayList<>();
    public List<RadioButton> activeRadios = new ArrayList<>();

    public boolean visible = true;

    /**
     * Only stores its arguments. Android calls onCreate on the first show, and that is when
     * initViews builds the views, so every view field stays null until then.
     */
    public ExchangeDialog(Activity activity, int type, String label, GiftBagView giftBagView) {
        super(activity, ResUtil.getStyleId(activity,"mqaw_download_dialog"));
        this.activity = activity;
        this.label = label;
        this.giftBagView = giftBagView;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResUtil.getId(v.getContext(),"mqaw_dialog_exchange_close")){
            cancel();
        }
        // Radio ids map to indices in ascending amount: two is 0, five is 1, ten is 2, fifty is 3
        // and hundred is 4. That is the index order selectOption switches on.
        if(id == ResUtil.getId(v.getContext(),"mqaw_dialog_exchange_two")){
            selectOption(0);
            return;
        }else if(id == ResUtil.getId(v.getContext(),"mqaw_dialog_exchange_five")){
            selectOption(1);
            return;
        }else if(id == ResUtil.getId(v.getContext(),"mqaw_dialog_exchange_ten")){
            selectOption(2);
            return;
        }else if(id == ResUtil.getId(v.getContext(),"mqaw_dialog_exchange_fifty")){
            selectOption(3);
            return;
        }else if(id == ResUtil.getId(v.getContext(),"mqaw_dialog_exchange_hundred")){
            selectOption(4);
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        initViews();
    }

    public final void initViews(){
        // Inflated with a null parent and then set as the dialog's whole content.
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity,"mqaw_mc_gb_exchange_dialog"),null);
        setContentView(contentView);

        // Neither an outside touch nor the back key closes the dialog, so only the close view or
        // the confirm button dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        closeView = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeDialog.this.dismiss();
            }
        });

        twoRadio = findViewById(ResUtil.getId(activity, "mqaw_dialog_exchange_two"));
        fiveRadio = findViewById(ResUtil.getId(activity, "mqaw_dialog_exchange_five"));
        tenRadio = findViewById(ResUtil.getId(activity, "mqaw_dialog_exchange_ten"));
        fiftyRadio = findViewById(ResUtil.getId(activity, "mqaw_dialog_exchange_fifty"));
        hundredRadio = findViewById(ResUtil.getId(activity, "mqaw_dialog_exchange_hundred"));
        twoRadio.setOnClickListener(this);
        fiveRadio.setOnClickListener(this);
        tenRadio.setOnClickListener(this);
        fiftyRadio.setOnClickListener(this);
        hundredRadio.setOnClickListener(this);

        ensureView = findViewById(ResUtil.getId(activity,"mqaw_dialog_exchange_ensure"));
        ensureView.setOnClickListener(new View.OnClickListener() {

            // Set when the listener is created rather than on the first click, so the interval
            // check below also counts from when the dialog's views were built.
            public long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                // 设置最大毫秒时间间隔
                long maxClickInterval = 1000;
                // 两次点击间隔不能少于1000ms
                while (lastClickTime > 0) {
                    // Polls the clock in a loop until more than 1000 ms have passed since
                    // lastClickTime. Only then does it go on to build the request.
                    if (System.currentTimeMillis() - lastClickTime > maxClickInterval) {
                        break;
                    }
                }

                // Stamps this click so that the next click is measured from it.
                lastClickTime = System.currentTimeMillis();

                GiftBagExchange giftBagExchange = new GiftBagExchange();
                // Checks from the largest amount down and takes the first checked radio.
                // selectOption keeps at most one checked, so this is the chosen amount. For
                // example, with fiftyRadio checked the fee is "50", and with nothing checked it is
                // "".
                giftBagExchange.setExchangeFee(hundredRadio.isChecked() ? "100" :
                        fiftyRadio.isChecked() ? "50" :
                                tenRadio.isChecked() ? "10" :
                                        fiveRadio.isChecked() ? "5" :
                                                twoRadio.isChecked() ? "2" : "");

                // The request is started before dismiss. exchange's callbacks use only the
                // activity and giftBagView, not this dialog's views, so they still work after the
                // dialog closes.
                exchange(giftBagExchange);
                dismiss();
            }
        });

        // Must run after the setOnClickListener calls above. Setting a listener makes a view
        // clickable, and applyLimits then calls setClickable(false) on the greyed radios, which
        // stops their taps.
        selectDefault();
    }

    /**
     * -1 means no amount chosen yet. selectOption compares against it to ignore a tap on the
     * amount that is already selected.
     */
    public int selectedIndex = -1;

    // 根据当前余额禁用超出额度的选项
    public final void selectDefault(){
        // Each balance band maps to a limit. For example, a balance of 30 gives applyLimits(50),
        // which greys 50 and 100. A balance of 7 gives applyLimits(5), which leaves 2 and 5
        // usable.
        if(GlobalConfig.redBagBalance >= 100){
            applyLimits(-1);
        }else if(GlobalConfig.redBagBalance <100 && GlobalConfig.redBagBalance >= 50){
            applyLimits(100);
        }else if(GlobalConfig.redBagBalance < 50 && GlobalConfig.redBagBalance >= 10){
            applyLimits(50);
        }else if(GlobalConfig.redBagBalance < 10 && GlobalConfig.redBagBalance >=5){
            applyLimits(5);
        }else if(GlobalConfig.redBagBalance < 5 && GlobalConfig.redBagBalance >=2){
            applyLimits(2);
        }else{
            // Reached for any balance below 2, including zero or negative values, and disables
            // every amount.
            applyLimits(0);
        }
    }

    /**
     * First resets all five icons to selectable, then greys the amounts for the given limit. 100
     * greys 100; 50 greys 50 and 100; 5 greys 10, 50 and 100; 2 greys 5 and up; 0 greys
     * everything. Any other value (-1 for a balance of 100 or more) leaves all five selectable.
     */
    public final void applyLimits(int limit) {

        // Icons are reset first so that each call starts from all-selectable. Clickability and
        // text colour are not reset here.
        applySelectableIcons();

        // A single Drawable sized 20dp square is shared by every radio greyed in this call.
        Drawable drawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(), "mqaw_rb_unselectable"));
        drawable.setBounds(0, 0, DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20));

        if(limit == 0){

            twoRadio.setClickable(false);
            twoRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            twoRadio.setCompoundDrawables(drawable, null, null, null);

            fiveRadio.setClickable(false);
            fiveRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            fiveRadio.setCompoundDrawables(drawable, null, null, null);

            tenRadio.setClickable(false);
            tenRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            tenRadio.setCompoundDrawables(drawable, null, null, null);

            fiftyRadio.setClickable(false);
            fiftyRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            fiftyRadio.setCompoundDrawables(drawable, null, null, null);

            hundredRadio.setClickable(false);
            hundredRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            hundredRadio.setCompoundDrawables(drawable, null, null, null);

            // With every amount greyed, the confirm button is made unclickable as well.
            ensureView.setClickable(false);

            // Every radio goes into greyRadios and none into activeRadios. refreshIcons therefore
            // keeps all five on the unselectable icon.
            greyRadios.add(hundredRadio);
            greyRadios.add(fiftyRadio);
            greyRadios.add(tenRadio);
            greyRadios.add(fiveRadio);
            greyRadios.add(twoRadio);
        }

        // Each branch greys the amounts above the limit and lists the rest as active, in the same
        // largest-first order.
        if(limit == 100){
            hundredRadio.setClickable(false);
            hundredRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            hundredRadio.setCompoundDrawables(drawable, null, null, null);

            greyRadios.add(hundredRadio);

            activeRadios.add(fiftyRadio);
            activeRadios.add(tenRadio);
            activeRadios.add(fiveRadio);
            activeRadios.add(twoRadio);

        }else if(limit == 50){
            fiftyRadio.setClickable(false);
            fiftyRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            fiftyRadio.setCompoundDrawables(drawable, null, null, null);

            hundredRadio.setClickable(false);
            hundredRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            hundredRadio.setCompoundDrawables(drawable, null, null, null);

            greyRadios.add(hundredRadio);
            greyRadios.add(fiftyRadio);

            activeRadios.add(tenRadio);
            activeRadios.add(fiveRadio);
            activeRadios.add(twoRadio);

        }else if(limit == 5){
            tenRadio.setClickable(false);
            tenRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            tenRadio.setCompoundDrawables(drawable, null, null, null);

            fiftyRadio.setClickable(false);
            fiftyRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            fiftyRadio.setCompoundDrawables(drawable, null, null, null);

            hundredRadio.setClickable(false);
            hundredRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            hundredRadio.setCompoundDrawables(drawable, null, null, null);

            greyRadios.add(hundredRadio);
            greyRadios.add(fiftyRadio);
            greyRadios.add(tenRadio);

            activeRadios.add(fiveRadio);
            activeRadios.add(twoRadio);

        }else if(limit == 2){
            fiveRadio.setClickable(false);
            fiveRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            fiveRadio.setCompoundDrawables(drawable, null, null, null);

            tenRadio.setClickable(false);
            tenRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            tenRadio.setCompoundDrawables(drawable, null, null, null);

            fiftyRadio.setClickable(false);
            fiftyRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            fiftyRadio.setCompoundDrawables(drawable, null, null, null);

            hundredRadio.setClickable(false);
            hundredRadio.setTextColor(getContext().getResources().getColor(ResUtil.getColorId(activity,"mqaw_color_high_light_grey")));
            hundredRadio.setCompoundDrawables(drawable, null, null, null);

            greyRadios.add(hundredRadio);
            greyRadios.add(fiftyRadio);
            greyRadios.add(tenRadio);
            greyRadios.add(fiveRadio);

            activeRadios.add(twoRadio);
        }else if(limit != 0){
            activeRadios.add(hundredRadio);
            activeRadios.add(fiftyRadio);
            activeRadios.add(tenRadio);
            activeRadios.add(fiveRadio);
            activeRadios.add(twoRadio);
        }

    }

    /**
     * Changes only the left icon, sized 20dp square. Checked state, clickability and text colour
     * are left as they are.
     */
    public final void applySelectableIcons() {

        Drawable drawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(activity,"mqaw_rb_selectable"));
        drawable.setBounds(0, 0, DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20));

        twoRadio.setCompoundDrawables(drawable, null, null, null);
        fiveRadio.setCompoundDrawables(drawable, null, null, null);
        tenRadio.setCompoundDrawables(drawable, null, null, null);
        fiftyRadio.setCompoundDrawables(drawable, null, null, null);
        hundredRadio.setCompoundDrawables(drawable, null, null, null);

    }

    /**
     * Puts back the unselectable or selectable icon on each radio according to the two lists. This
     * clears the selected icon from the previously chosen radio. A list that is empty is skipped.
     */
    public final void refreshIcons(){
        if(greyRadios.size()>0){
            Drawable drawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(), "mqaw_rb_unselectable"));
            drawable.setBounds(0, 0, DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20));

            for(RadioButton rb: greyRadios){
                rb.setCompoundDrawables(drawable, null, null, null);
            }
        }
        if(activeRadios.size()>0){
            Drawable drawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(), "mqaw_rb_selectable"));
            drawable.setBounds(0, 0, DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20));

            for(RadioButton rb: activeRadios){
                rb.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Moves the selection to the radio at index, where 0 to 4 stand for 2, 5, 10, 50 and 100. For
     * example, selectOption(3) restores the icons, unchecks all five radios, then checks
     * fiftyRadio with the selected icon and sets selectedIndex to 3.
     */
    public final void selectOption(int index){

        // Repeating the current choice changes nothing, so re-tapping does not redo the icon work.
        if(selectedIndex == index) {
            return;
        }

        // Restores the base icons before the new choice's icon is applied. Otherwise the previous
        // choice would keep its selected icon.
        refreshIcons();

        // All five are unchecked by hand, so at most one is ever checked. The fee chain in the
        // confirm listener relies on this.
        twoRadio.setChecked(false);
        fiveRadio.setChecked(false);
        tenRadio.setChecked(false);
        fiftyRadio.setChecked(false);
        hundredRadio.setChecked(false);

        Drawable drawable = getContext().getResources().getDrawable(ResUtil.getDrawableId(getContext(), "mqaw_rb_selected"));
        drawable.setBounds(0, 0, DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20));

        // An index outside 0 to 4 leaves every radio unchecked and selectedIndex unchanged.
        switch(index){
            case 0:
                selectedIndex = 0;
                twoRadio.setChecked(true);
                twoRadio.setCompoundDrawables(drawable, null, null, null);
                break;
            case 1:
                selectedIndex = 1;
                fiveRadio.setChecked(true);
                fiveRadio.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                selectedIndex = 2;
                tenRadio.setChecked(true);
                tenRadio.setCompoundDrawables(drawable, null, null, null);
                break;
            case 3:
                selectedIndex = 3;
                fiftyRadio.setChecked(true);
                fiftyRadio.setCompoundDrawables(drawable, null, null, null);
                break;
            case 4:
                selectedIndex = 4;
                hundredRadio.setChecked(true);
                hundredRadio.setCompoundDrawables(drawable, null, null, null);
                break;
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Sends the exchange through ApiRequester in doInBackground and handles the BaseResult in
     * onPostExecute.
     */
    public void exchange(GiftBagExchange exchange){
        new AsyncTask2<BaseResult>() {
            @Override
            public Activity getActivity() {
                return ExchangeDialog.this.activity;
            }

            @Override
            public BaseResult doInBackground() {
                return ApiRequester.getInstance(ExchangeDialog.this.activity).exchangeGiftBag(exchange);
            }

            @Override
            public void onPostExecute(BaseResult result) {
                // A non-zero code counts as a failure, and its message is shown in a NoticeDialog.
                if(result.code != 0){
                    ExchangeDialog.this.tipDialog = new NoticeDialog(ExchangeDialog.this.activity, result.message);
                    ExchangeDialog.this.tipDialog.show();
                }

                // Runs on success and on failure alike. The view refetches the balance and,
                // through it, GlobalConfig.redBagBalance.
                ExchangeDialog.this.giftBagView.refreshRedBagValue();
            }

            @Override
            public void onPreExecute() {

            }
        }.execute();
    }
}
