/*
 * A RecyclerView adapter that binds a list of Coupon objects to an inflated item layout. Each bind
 * fills in the name and the amount (with a text size scaled by the amount), the spend threshold,
 * the expiry date and the selection background. Invalid coupons are shown greyed out and forced to
 * unselected. Item taps go to the CouponAdapterListener with the tapped holder, so
 * setOnItemClickListener must be called before any item is tapped.
 */
package com.obvifen.sdk.feature.pay.coupon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.entity.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder>{

    /**
     * Stored by reference from the constructor. Binding writes setUse(false) into invalid coupons
     * in this same list.
     */
    private List<Coupon> mCouponList;
    private CouponAdapterListener onItemClickListener;

    private Context mContext;
    /**
     * Layout id inflated once for each new item holder.
     */
    private int resourceId;

    public void setOnItemClickListener(CouponAdapterListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView moneyView;
        TextView descView;
        TextView closeTimeView;
        TextView checkView;
        TextView nouseTips;
        LinearLayout quanLayout;

        /**
         * Views are looked up once per holder, so binding does not search the view tree again.
         */
        public ViewHolder(View view){
            super(view);
            quanLayout = view.findViewById(R.id.quan_layout);
            titleView = view.findViewById(R.id.coupon_title);
            moneyView = view.findViewById(R.id.coupon_money);
            descView = view.findViewById(R.id.coupon_des);
            closeTimeView = view.findViewById(R.id.coupon_close_time);
            checkView = view.findViewById(R.id.coupon_use);
            nouseTips = view.findViewById(R.id.obvifen_coupon_nouse_tips);
        }
    }

     public  CouponAdapter(Context context,int itemLayoutId,List<Coupon> coupons){
        mContext=context;
        resourceId=itemLayoutId;
        mCouponList = coupons;
    }

    /**
     * Resolves from mContext, using Context.getDrawable on API 21 and later and the older
     * Resources.getDrawable before that.
     */
    public Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getDrawable(id);
        } else {
            return mContext.getResources().getDrawable(id);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View quanView = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        final ViewHolder holder = new ViewHolder(quanView);
        // Attached once per holder. Passing the holder lets the listener read the current position
        // at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position argument.
        int positionFinal = holder.getAdapterPosition();
        Coupon coupon = mCouponList.get(positionFinal);
        QdSdkConfig.isPortrait(this.mContext);

        holder.titleView.setText(coupon.getName());

        holder.moneyView.setText(coupon.getCouponMoney());
        // A non-numeric amount throws NumberFormatException. Examples: "5" gets size 24, "50" gets
        // 20, "500" gets 16 and "5000" gets 12.
        int couponMoney = Integer.parseInt(coupon.getCouponMoney());

        if (couponMoney < 10) {
            holder.moneyView.setTextSize(24);
        } else if (couponMoney >= 10 && couponMoney < 100){
            holder.moneyView.setTextSize(20);
        } else if (couponMoney >= 100 && couponMoney < 1000){
            holder.moneyView.setTextSize(16);
        } else {
            holder.moneyView.setTextSize(12);
        }

        String couponLimitMoney = coupon.getCouponLimitMoney();
        String desc = "";

        // A limit of "0" means any amount; otherwise the text reads like "满100可用". Both branches
        // set the background every time because a recycled holder may still carry the grey one
        // from an invalid coupon.
        if (couponLimitMoney.equals("0")) {
            desc = "任意金额可用";
            int bg_resId = ResUtil.getDrawableId(this.mContext, "obvifen_bg_coupon_5008");
            Drawable drawable = getDrawable(this.mContext, bg_resId);
            holder.quanLayout.setBackground(drawable);
        } else {
            desc = "满"+couponLimitMoney+"可用";
            int bg_resId = ResUtil.getDrawableId(this.mContext, "obvifen_bg_coupon_5008");
            Drawable drawable = getDrawable(this.mContext, bg_resId);
            holder.quanLayout.setBackground(drawable);
        }
        holder.descView.setText(desc);

        // The close time is in seconds, and appending "000" turns it into milliseconds for Date;
        // for example, 1700000000 becomes 1700000000000. The value must fit in an int.
        int closeTime = Integer.parseInt(coupon.getCloseTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        Date date=new Date(Long.parseLong(closeTime+"000"));
        String dateStr = formatter.format(date);

        holder.closeTimeView.setText("有效期至: "+dateStr);

        // Reset on every bind, since recycled holders keep their last background.
        if (coupon.isUse()) {
            int bg_resId = ResUtil.getDrawableId(this.mContext, "check_bg");
            Drawable drawable = getDrawable(this.mContext, bg_resId);
            holder.checkView.setBackground(drawable);
        } else {
            int bg_resId = ResUtil.getDrawableId(this.mContext, "uncheck_bg");
            Drawable drawable = getDrawable(this.mContext, bg_resId);
            holder.checkView.setBackground(drawable);
        }

        String valid = coupon.getValid();
        // Hidden first and shown only for invalid coupons, so a recycled row does not keep the
        // tip.
        holder.nouseTips.setVisibility(View.INVISIBLE);

        // For valid "0", this overrides the check background and clears the coupon's use flag, so
        // an invalid coupon cannot stay selected.
        if (valid.equals("0")) {
            int bg_resId = ResUtil.getDrawableId(this.mContext, "uncheck_bg");
            Drawable drawable = getDrawable(this.mContext, bg_resId);
            holder.checkView.setBackground(drawable);
            coupon.setUse(false);

            int bg_resId2 = ResUtil.getDrawableId(this.mContext, "obvifen_bg_coupon_grey_5008");
            Drawable drawable2 = getDrawable(this.mContext, bg_resId2);
            holder.quanLayout.setBackground(drawable2);

            holder.nouseTips.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mCouponList != null ? mCouponList.size() : 0;
    }

}
