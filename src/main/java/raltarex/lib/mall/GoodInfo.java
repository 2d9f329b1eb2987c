/*
 * Gson model of a goods response: the BaseEntity fields plus data.goods, a list of goods whose
 * JSON keys are mapped to fields by @SerializedName. Data and Good both implement Serializable.
 */
package raltarex.lib.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

class GoodInfo extends BaseEntity {

    @SerializedName("data")
    private Data data;
    
    public Data getData() {
        return data;
    }
   
    public static class Data implements Serializable {

        /**
         * Filled from the JSON key "goods". A response without that key leaves it null, and
         * GoodList treats this as no further pages.
         */
        @SerializedName("goods")
        private ArrayList<Good> good;

        public ArrayList<Good> getGood() {
            return good;
        }

        public static class Good implements Serializable {
            @SerializedName("gid")
            private String gid;

            @SerializedName("code")
            private String code;

            @SerializedName("name")
            private String name;

            @SerializedName("img")
            private String img;

            @SerializedName("price")
            private float price;

            /**
             * Filled from "ratio": a percentage added to the price in GoodAdapter.getOprice, so 10
             * means × 1.1.
             */
            @SerializedName("ratio")
            private float incomePriceRatio;

            @SerializedName("month_sales")
            private int monthSales;

            /**
             * Fallback link that getUrl returns when "url" is absent.
             */
            @SerializedName("surl")
            private String surl;
            @SerializedName("url")
            private String url;

            @SerializedName("bind")
            private boolean bindPackage;

            @SerializedName("shop_name")
            private String shopName;

            public String getGid() {
                return gid;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public float getPrice() {
                return price;
            }

            public int getMonthSales() {
                return monthSales;
            }

            /**
             * Prefers "url" and falls back to "surl", returning null when both are missing;
             * MallLibConfig.clickGood opens this link.
             */
            public String getUrl() {
                return url != null ? url : surl;
            }

            public float getIncomePriceRatio() {
                return incomePriceRatio;
            }

            public boolean isBindPackage() {
                return bindPackage;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
