/*
 * Shows the promotion account screen: a balance header above a list of the user's adverts, filled
 * by two requests started together, with one loading dialog that closes only after both requests
 * have reported back. dispatchTouchEvent intercepts vertical drags while the list sits at its top
 * and resizes the header between a full detail view and a slim simplified bar. On release,
 * checkTheHeight snaps the header to one of those two heights. Every button and list row opens its
 * screen with the REFRESH request code, and a RESULT_OK return resets both load flags and fetches
 * everything again.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavo.horse.GallavoArgus;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.adapter.AdvertAdapter;
import com.gallavo.horse.beans.AdvertModel;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetAdvertsResponseMsg;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.util.ArrayList;

public class AdvertActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Hides BaseActivity.REFRESH. The launches in this class and the check in onActivityResult all
     * use this value, so they stay matched.
     */
    private static final int REFRESH = 1213;
    private ListView listView;
    private AdvertAdapter mAdapter;
    private ArrayList<AdvertModel> advertModels;
    private TextView tvLockAmount, tvAmount, tvSimplifyAmount;
    /**
     * Each flag becomes true when its request finishes, on success or failure. A callback
     * dismisses the dialog only if the other flag is already true, so the callback that finishes
     * second closes it.
     */
    private boolean isAccountLoaded, isAdvertsLoaded;

    //头部公用空间
    private RelativeLayout rl_head, rl_head_simplify, rl_head_detail;


    /**
     * mOriginalHeight and mMinHeight come from the header layouts in initDistance, and
     * mNeedDistance is the gap between them. mCurrentDistance measures how far the header has
     * collapsed: 0 means fully expanded and mNeedDistance means fully collapsed, so heights 200
     * and 50 give a range of 0 to 150.
     */
    private int mMinHeight;
    private int mLastY = 0;
    private int mCurrentDistance = 0;
    private int mNeedDistance;
    private int mOriginalHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);

        ((TextView)findViewById(R.id.tv_title)).setText("推广");
        TextView btnRight = (TextView)findViewById(R.id.btn_right);
        btnRight.setText("账单");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_left).setOnClickListener(this);
        rl_head = (RelativeLayout)findViewById(R.id.rl_head);
        rl_head_simplify = (RelativeLayout)findViewById(R.id.rl_head_simplify);
        rl_head_detail = (RelativeLayout)findViewById(R.id.rl_head_detail);
        mAdapter = new AdvertAdapter(this);
        listView = (ListView)findViewById(R.id.lv_account_history);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bundle = new Bundle();
                // The detail URL is ADV_INFO_URL followed by the advertId of the clicked row. It
                // reads advertModels, the same list handed to the adapter, so list positions
                // match.
                bundle.putString("URL", GallavoArgus.ADV_INFO_URL + advertModels.get(position).advertId);
                showActivityForResult(WebActivity.class, bundle, REFRESH);
            }
        });

        //新建广告
        findViewById(R.id.ll_add_adv).setOnClickListener(this);

        //提现和充值
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.tv_simplify_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_simplify_recharge).setOnClickListener(this);
        tvLockAmount = (TextView)findViewById(R.id.tv_freeze_amount);
        tvAmount = (TextView)findViewById(R.id.tv_total_amount);
        tvSimplifyAmount = (TextView)findViewById(R.id.tv_simplify_amount);

        // Reads heights from layout params, which are set by setContentView, so no measure pass is
        // needed. The loading dialog is shown before the two requests start.
        initDistance();
        showDialog();
        getAccount();
        getAdverts();
    }

    private void getAccount()
    {
        // On success, fills the two balance views and the frozen-amount line, then stores card
        // number, bank name and bank state on the app instance.
        GallavoHorseApp.getInstance().getMsgBuilder().buildRefreshUserInfoMsg().send(new GallavoHttpCallback()
        {
            @Override
            public void onFailure()
            {
                // Checks the other request's flag before setting its own, so only the later of the
                // two callbacks dismisses the dialog.
                if (isAdvertsLoaded) dismissDialog();
                isAccountLoaded = true;
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String response)
            {
                if (isAdvertsLoaded) dismissDialog();
                LogUtils.i(TAG, response);
                isAccountLoaded = true;
                LoginResponseMsg msg = GallavoRspMsgGenerator.generateRefreshResponseMsg(response);
                if (msg.success)
                {
                    tvSimplifyAmount.setText(msg.member.to_cash_amount);
                    tvAmount.setText(msg.member.to_cash_amount);
                    tvLockAmount.setText("冻结金额: ¥" +msg.member.lock_amount);
                    GallavoHorseApp.getInstance().setBankCardNo(msg.member.card_no);
                    GallavoHorseApp.getInstance().setBankCardInfo(msg.member.bank_name);
                    GallavoHorseApp.getInstance().setBankCardStatus(msg.authenticate.bank_state);
                }
                else
                {
                    GallavoHorseApp.showTip(msg.result_code_msg);
                }
            }
        });
    }

    private void getAdverts()
    {
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetAdvertsMsg(GallavoHorseApp.getInstance().getStoreNo()).send(new GallavoHttpCallback()
        {
            @Override
            public void onFailure()
            {
                if(isAccountLoaded) dismissDialog();
                isAdvertsLoaded = true;
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String response)
            {
                if (isAccountLoaded) dismissDialog();
                LogUtils.i(TAG, response);
                isAdvertsLoaded = true;
                GetAdvertsResponseMsg msg = GallavoRspMsgGenerator.generateGetAdvertsResponseMsg(response);
                if (msg.success)
                {
                    // A null list is reported as "no adverts published yet", and the adapter keeps
                    // whatever list it already had.
                    if (msg.advertListJson != null)
                    {
                        advertModels = msg.advertListJson;
                        mAdapter.setList(advertModels);
                    }
                    else
                    {
                        GallavoHorseApp.showTip("还没有发布过推广");
                    }
                }
                else
                {
                    GallavoHorseApp.showTip(msg.result_code_msg);
                }
            }
        });
    }

    private void initDistance(){
        mOriginalHeight = rl_head.getLayoutParams().height;
        mMinHeight = rl_head_simplify.getLayoutParams().height;
        // With an original height of 200 and a minimum of 50, the header can collapse by 150 px.
        mNeedDistance = mOriginalHeight - mMinHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 列表未处于顶部时不拦截,直接返回 super
        boolean ret;
        // Normal dispatch applies when the list is scrolled past its first item, has no children,
        // or its first child's top is less than 8 dp below the list top. Otherwise the gesture may
        // resize the header.
        if (listView.getFirstVisiblePosition() != 0 || listView.getChildAt(0) == null || listView.getChildAt(0).getTop()<Utils.convertDip2Pixel(this,8)){
            ret = super.dispatchTouchEvent(ev);
        }else{
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers where the finger landed so the first MOVE has a reference point.
                    mLastY = (int) ev.getY();
                    ret = super.dispatchTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y = (int)ev.getY();
                    // dy is positive when the finger moves up. For example, last 300 and now 290
                    // gives dy = 10, which shrinks the header by 10 px.
                    int dy = mLastY - y;

                    mLastY = y;
                    // 处理listview
                    if (mCurrentDistance >= mNeedDistance && dy > 0){
                        return super.dispatchTouchEvent(ev);
                    }
                    // When the header is already fully expanded and the finger keeps moving down,
                    // the event goes to the normal path.
                    if (mCurrentDistance <= 0 && dy < 0){
                        return super.dispatchTouchEvent(ev);
                    }
                    changeTheLayout(dy);

                    // The MOVE is not dispatched, so the list does not scroll while the header is
                    // resizing.
                    ret = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // mCurrentDistance still holds the value from the last MOVE, and that value is
                    // what picks the snap target.
                    checkTheHeight(true);
                    LogUtils.d(TAG, "ACTION_MOVE mCurrentDistance = " +mCurrentDistance);
                    // If the header was at either end before the snap, the UP goes through
                    // normally. Otherwise it is consumed and the views never receive it.
                    if (mCurrentDistance == 0 || mCurrentDistance == mNeedDistance) {
                        ret = super.dispatchTouchEvent(ev);
                    }else{
                        ret = true;
                    }
                    // The header has snapped, so the next gesture starts from its new height.
                    mCurrentDistance = mOriginalHeight - rl_head.getLayoutParams().height;
                    break;
                default:
                    ret = super.dispatchTouchEvent(ev);
            }
        }
        return ret;
    }

    private void changeTheLayout(int dy){
        ViewGroup.LayoutParams layoutParams = rl_head.getLayoutParams();
        // Subtracting dy shrinks the header on an upward drag and grows it on a downward drag.
        // checkTheHeight(false) then clamps the height into the range from mMinHeight to
        // mOriginalHeight.
        layoutParams.height -= dy;
        rl_head.setLayoutParams(layoutParams);
        checkTheHeight(false);
        rl_head.requestLayout();

        mCurrentDistance = mOriginalHeight - rl_head.getLayoutParams().height;
        // rate runs from 0 (expanded) to 1 (collapsed). For example, with 200/50 and a height of
        // 120, the distance is 80 and the rate is about 0.53.
        float mRate = (float) (mCurrentDistance * 1.0 / mNeedDistance);
        changeTheAlphaAndPosition(mRate);
    }

    private void changeTheAlphaAndPosition(float rate){
        // At rate 1 only the detail view is hidden, and the simplified bar keeps the fully opaque
        // state set by earlier calls.
        if (rate >= 1){
            rl_head_detail.setVisibility(View.GONE);
        }else{
            rl_head_simplify.setVisibility(View.VISIBLE);
            // The simplified bar fades in as the rate rises and is hidden again once the rate
            // drops to 0.
            rl_head_simplify.setAlpha(rate);
            if (rate <= 0) rl_head_simplify.setVisibility(View.GONE);

            setDetailViewVisible(rate);
        }
    }

    private void setDetailViewVisible(float rate){
        rl_head_detail.setVisibility(View.VISIBLE);
        // Fades and shrinks the detail block in step with the collapse. Rate 0 restores it to full
        // size and opacity.
        rl_head_detail.setAlpha(1 - rate);
        rl_head_detail.setScaleX(1 - rate);
        rl_head_detail.setScaleY(1 - rate);
    }

    /**
     * 检测高度是否在初始高度与最小高度之间
     * @param isStop 标志当前动作是up结束滑动
     */
    private void checkTheHeight(boolean isStop){//头布局高度
        //头布局
        ViewGroup.LayoutParams layoutParams = rl_head.getLayoutParams();
        if (isStop){
            // The threshold is half the collapse range. With a range of 150, a distance under 75
            // expands the header and 75 or more collapses it.
            if (mCurrentDistance < (mOriginalHeight - mMinHeight)/2){
                layoutParams.height = mOriginalHeight;//恢复原始高度

                setDetailViewVisible(0);
                rl_head_simplify.setVisibility(View.GONE);
            }else{
                layoutParams.height = mMinHeight;//收缩为简化头部

                rl_head_simplify.setVisibility(View.VISIBLE);
                rl_head_simplify.setAlpha(1);
                rl_head_detail.setVisibility(View.GONE);
            }
            rl_head.setLayoutParams(layoutParams);
            rl_head.requestLayout();
        }else{
            // During a drag the height is only clamped, and no visibility changes are made.
            if (layoutParams.height < mMinHeight){
                layoutParams.height = mMinHeight;
                rl_head.setLayoutParams(layoutParams);
                rl_head.requestLayout();
            }

            if (layoutParams.height > mOriginalHeight){
                layoutParams.height = mOriginalHeight;
                rl_head.setLayoutParams(layoutParams);
                rl_head.requestLayout();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        Bundle bundle = new Bundle();
        switch (v.getId())
        {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // The bill page URL is ADV_ACCOUNT_URL followed by the member number.
                bundle.putString("URL", GallavoArgus.ADV_ACCOUNT_URL + GallavoHorseApp.getInstance().getMemberNo());
                showActivityForResult(WebActivity.class, bundle, REFRESH);
                break;
            case R.id.tv_withdraw:
            case R.id.tv_simplify_withdraw:
                // Passes the displayed withdrawable balance as text, which is the to_cash_amount
                // string from the last successful account load.
                bundle.putString("amount", tvAmount.getText().toString());
                showActivityForResult(WithdrawActivity.class, bundle, REFRESH);
                break;
            case R.id.tv_recharge:
            case R.id.tv_simplify_recharge:
                showActivityForResult(SDKPayActivity.class, bundle, REFRESH);
                break;
            case  R.id.ll_add_adv:
                // ADD_ADV_URL is a format string filled with the member number and then the store
                // number.
                bundle.putString("URL", String.format(GallavoArgus.ADD_ADV_URL, GallavoHorseApp.getInstance().getMemberNo(), GallavoHorseApp.getInstance().getStoreNo()));
                showActivityForResult(WebActivity.class, bundle, REFRESH);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are reset before reloading so the new dialog waits for both fresh responses.
        if (resultCode == RESULT_OK && requestCode == REFRESH)
        {
            isAccountLoaded = false;
            isAdvertsLoaded = false;
            showDialog();
            getAccount();
            getAdverts();
        }
    }
}
