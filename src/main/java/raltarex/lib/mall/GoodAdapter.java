/*
 * Binds goods to list rows, showing the image, name and price, plus a struck-through "original"
 * price computed from the price and its ratio.
 */
package raltarex.lib.mall;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

class GoodAdapter extends BaseListAdapter<GoodInfo.Data.Good> {

    /**
     * Multiplies price by (1 + ratio/100) and by a factor that falls as price rises: 3.5 under 10,
     * 2.5 under 25, 1.8 under 50, 1.6 under 100, 1.3 under 200 and 1.2 otherwise. For example,
     * price 20 with ratio 10 gives 1.1 × 20 × 2.5 = 55, formatted as "55" with grouping separators
     * and no decimals.
     */
    public static String getOprice(GoodInfo.Data.Good item) {
        float price = item.getPrice();
        float base = price < 10 ? 3.5f : (price < 25 ? 2.5f : (price < 50 ? 1.8f : (price < 100 ? 1.6f : (price < 200 ? 1.3f : 1.2f))));
        return new DecimalFormat("#,##0").format((1 + (item.getIncomePriceRatio() / 100)) * price * base);
    }

    public GoodAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mall_good_item;
    }

    @Override
    public void bindView(int position, @NonNull View convertView) {
        SimpleDraweeView ivImg = findViewById(convertView, R.id.iv_img);
        TextView tvName = findViewById(convertView, R.id.tv_name);
        TextView tvPrice = findViewById(convertView, R.id.tv_price);
        TextView tvOPrice = findViewById(convertView, R.id.tv_oprice);
        View viewCode = findViewById(convertView, R.id.tv_code);
        // The code view is shown only while APP_STORE_REVIEW is true.
        viewCode.setVisibility(MallLibConfig.APP_STORE_REVIEW ? View.VISIBLE : View.GONE);
        GoodInfo.Data.Good item = getItem(position);
        ivImg.setImageURI(item.getImg());
        tvName.setText(item.getName());
        tvPrice.setText("￥" + item.getPrice());
        tvOPrice.setText("原价 ￥" + getOprice(item));
        tvOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
