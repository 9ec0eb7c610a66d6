/*
 * Holds one order record of thirty fields and moves it between Android components as a Parcel. The
 * fluent setters return this, so a record can be built in one chain. writeToParcel flattens the
 * fields in declaration order, and the protected Parcel constructor, which CREATOR calls, reads
 * them back in that same order. getOrderState turns the numeric state into display text, and
 * toString joins every field into one string. Adding, removing or retyping a field means editing
 * the field list, writeToParcel, the Parcel constructor and toString together.
 */
package com.netease.money.i.person.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderInfo implements Parcelable{
    /**
     * Android uses this to rebuild an order from a Parcel through the protected constructor. It
     * also allocates typed arrays when a list of orders is unparcelled.
     */
    public static final Parcelable.Creator<MyOrderInfo> CREATOR = new Parcelable.Creator<MyOrderInfo>() {
        @Override
        public MyOrderInfo createFromParcel(Parcel source) {
            return new MyOrderInfo(source);
        }

        @Override
        public MyOrderInfo[] newArray(int size) {
            return new MyOrderInfo[size];
        }
    };

    private String trade_id;
    private String uid;
    private String info;
    /**
     * price, sale_price and deduction_pbalance are plain ints. Nothing in the class converts
     * units, so the getters return exactly what was set or unparcelled.
     */
    private int price;
    private int sale_price;
    private int deduction_pbalance;
    private int state;
    private int settlement_license;
    private int trade_type;
    private int fk_order;
    private int goods_type;
    private String goods_type_info;
    private String goods_id;
    private String goods_info;
    /**
     * duration, buy_quantity and ip are long fields, but their setters take int. Values above
     * Integer.MAX_VALUE can only arrive through the Parcel constructor's readLong.
     */
    private long duration;
    private String goods_effectivetime;
    private String goods_failuretime;
    private long buy_quantity;
    private String partner;
    private long ip;
    private int sources;
    private int app;
    private String device;
    /**
     * createtime is a long with a long setter. successtime, refundtime and the goods time fields
     * are kept as Strings, so no parsing or time zone handling happens here.
     */
    private long createtime;
    private String successtime;
    private String refundtime;
    private String desc1;
    private String desc2;
    private String channel_name;
    private String no;

    public String getTrade_id() {
        return trade_id;
    }

    /**
     * Like every setter here, it stores the argument without checks and returns this for chaining.
     * Null Strings are accepted and survive parcelling.
     */
    public MyOrderInfo setTrade_id(String mTrade_id) {
        this.trade_id = mTrade_id;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public MyOrderInfo setUid(String mUid) {
        this.uid = mUid;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public MyOrderInfo setInfo(String mInfo) {
        this.info = mInfo;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public MyOrderInfo setPrice(int mPrice) {
        this.price = mPrice;
        return this;
    }

    public int getSale_price() {
        return sale_price;
    }

    public MyOrderInfo setSale_price(int mSale_price) {
        this.sale_price = mSale_price;
        return this;
    }

    public int getDeduction_pbalance() {
        return deduction_pbalance;
    }

    public MyOrderInfo setDeduction_pbalance(int mDeduction_pbalance) {
        this.deduction_pbalance = mDeduction_pbalance;
        return this;
    }

    public int getState() {
        return state;
    }

    public MyOrderInfo setState(int mState) {
        this.state = mState;
        return this;
    }

    public int getSettlement_license() {
        return settlement_license;
    }

    public MyOrderInfo setSettlement_license(int mSettlement_license) {
        this.settlement_license = mSettlement_license;
        return this;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public MyOrderInfo setTrade_type(int mTrade_type) {
        this.trade_type = mTrade_type;
        return this;
    }

    public int getFk_order() {
        return fk_order;
    }

    public MyOrderInfo setFk_order(int mFk_order) {
        this.fk_order = mFk_order;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public MyOrderInfo setGoods_type(int mGoods_type) {
        this.goods_type = mGoods_type;
        return this;
    }

    public String getGoods_type_info() {
        return goods_type_info;
    }

    public MyOrderInfo setGoods_type_info(String mGoods_type_info) {
        this.goods_type_info = mGoods_type_info;
        return this;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public MyOrderInfo setGoods_id(String mGoods_id) {
        this.goods_id = mGoods_id;
        return this;
    }

    public String getGoods_info() {
        return goods_info;
    }

    public MyOrderInfo setGoods_info(String mGoods_info) {
        this.goods_info = mGoods_info;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The int argument widens to long without loss. For example, setDuration(30) stores 30L, and
     * getDuration returns it as a long.
     */
    public MyOrderInfo setDuration(int mDuration) {
        this.duration = mDuration;
        return this;
    }

    public String getGoods_effectivetime() {
        return goods_effectivetime;
    }

    public MyOrderInfo setGoods_effectivetime(String mGoods_effectivetime) {
        this.goods_effectivetime = mGoods_effectivetime;
        return this;
    }

    public String getGoods_failuretime() {
        return goods_failuretime;
    }

    public MyOrderInfo setGoods_failuretime(String mGoods_failuretime) {
        this.goods_failuretime = mGoods_failuretime;
        return this;
    }

    public long getBuy_quantity() {
        return buy_quantity;
    }

    public MyOrderInfo setBuy_quantity(int mBuy_quantity) {
        this.buy_quantity = mBuy_quantity;
        return this;
    }

    public String getPartner() {
        return partner;
    }

    public MyOrderInfo setPartner(String mPartner) {
        this.partner = mPartner;
        return this;
    }

    public long getIp() {
        return ip;
    }

    /**
     * Widening keeps the sign. setIp(-1) stores -1L, not 4294967295L, so a value sent as a
     * negative int stays negative here.
     */
    public MyOrderInfo setIp(int mIp) {
        this.ip = mIp;
        return this;
    }

    public int getSources() {
        return sources;
    }

    public MyOrderInfo setSources(int mSources) {
        this.sources = mSources;
        return this;
    }

    public int getApp() {
        return app;
    }

    public MyOrderInfo setApp(int mApp) {
        this.app = mApp;
        return this;
    }

    public String getDevice() {
        return device;
    }

    public MyOrderInfo setDevice(String mDevice) {
        this.device = mDevice;
        return this;
    }

    public long getCreatetime() {
        return createtime;
    }

    public MyOrderInfo setCreatetime(long mCreatetime) {
        this.createtime = mCreatetime;
        return this;
    }

    public String getSuccesstime() {
        return successtime;
    }

    public MyOrderInfo setSuccesstime(String mSuccesstime) {
        this.successtime = mSuccesstime;
        return this;
    }

    public String getRefundtime() {
        return refundtime;
    }

    public MyOrderInfo setRefundtime(String mRefundtime) {
        this.refundtime = mRefundtime;
        return this;
    }

    public String getDesc1() {
        return desc1;
    }

    public MyOrderInfo setDesc1(String mDesc1) {
        this.desc1 = mDesc1;
        return this;
    }

    public String getDesc2() {
        return desc2;
    }

    public MyOrderInfo setDesc2(String mDesc2) {
        this.desc2 = mDesc2;
        return this;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public MyOrderInfo setChannel_name(String mChannel_name) {
        this.channel_name = mChannel_name;
        return this;
    }

    public String getNo() {
        return no;
    }

    /**
     * no is the last field written and read. A new field appended after it must go at the end of
     * both writeToParcel and the Parcel constructor.
     */
    public MyOrderInfo setNo(String mNo) {
        this.no = mNo;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, the only content flag Parcelable
        // defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the thirty fields in declaration order. Each write must line up with the read of
        // the same type at the same position in the Parcel constructor. A Parcel carries no field
        // names, so one mismatch shifts every later value.
        dest.writeString(this.trade_id);
        dest.writeString(this.uid);
        dest.writeString(this.info);
        dest.writeInt(this.price);
        dest.writeInt(this.sale_price);
        dest.writeInt(this.deduction_pbalance);
        dest.writeInt(this.state);
        dest.writeInt(this.settlement_license);
        dest.writeInt(this.trade_type);
        dest.writeInt(this.fk_order);
        dest.writeInt(this.goods_type);
        dest.writeString(this.goods_type_info);
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_info);
        // duration, buy_quantity, ip and createtime go out as longs, matching readLong in the
        // constructor. Writing any of them with writeInt would misalign everything after it.
        dest.writeLong(this.duration);
        dest.writeString(this.goods_effectivetime);
        dest.writeString(this.goods_failuretime);
        dest.writeLong(this.buy_quantity);
        dest.writeString(this.partner);
        dest.writeLong(this.ip);
        dest.writeInt(this.sources);
        dest.writeInt(this.app);
        dest.writeString(this.device);
        dest.writeLong(this.createtime);
        dest.writeString(this.successtime);
        dest.writeString(this.refundtime);
        dest.writeString(this.desc1);
        dest.writeString(this.desc2);
        dest.writeString(this.channel_name);
        dest.writeString(this.no);
    }

    /**
     * Maps the order state code (1-7) to its display text; unknown codes show as "处理中".
     */
    public String getOrderState(){
        // Starting with the same text as case 1 means a default-constructed order, whose state is
        // 0, shows the same text as state 1 without a default branch.
        String msg = "处理中";
        // Example: state 2 selects case 2 and returns 交易成功. State 8 matches no case, so msg keeps
        // its initial value.
        switch (state){
            case 1:
                msg = "处理中";
                break;
            case 2:
                msg = "交易成功";
                break;
            case 3:
                msg = "交易失败";
                break;
            case 4:
                msg = "超时关闭";
                break;
            // Codes 5 to 7 carry the refund labels, after codes 2 to 4 for trade outcomes. The
            // switch only maps codes to labels and enforces no order between states.
            case 5:
                msg = "退款中";
                break;
            case 6:
                msg = "退款成功";
                break;
            case 7:
                msg = "退款失败";
                break;
        }
        // Every int state yields a non-null String.
        return msg;

    }

    /**
     * Used when building an order through the chained setters. All numbers start at 0 and all
     * Strings at null until set.
     */
    public MyOrderInfo() {
    }

    /**
     * Must read exactly as writeToParcel wrote, in the same thirty-step order: Strings with
     * readString, ints with readInt and the four long fields with readLong.
     */
    protected MyOrderInfo(Parcel in) {
        this.trade_id = in.readString();
        this.uid = in.readString();
        this.info = in.readString();
        this.price = in.readInt();
        this.sale_price = in.readInt();
        this.deduction_pbalance = in.readInt();
        this.state = in.readInt();
        this.settlement_license = in.readInt();
        this.trade_type = in.readInt();
        this.fk_order = in.readInt();
        this.goods_type = in.readInt();
        this.goods_type_info = in.readString();
        this.goods_id = in.readString();
        this.goods_info = in.readString();
        this.duration = in.readLong();
        this.goods_effectivetime = in.readString();
        this.goods_failuretime = in.readString();
        this.buy_quantity = in.readLong();
        this.partner = in.readString();
        this.ip = in.readLong();
        this.sources = in.readInt();
        this.app = in.readInt();
        this.device = in.readString();
        this.createtime = in.readLong();
        this.successtime = in.readString();
        this.refundtime = in.readString();
        this.desc1 = in.readString();
        this.desc2 = in.readString();
        this.channel_name = in.readString();
        this.no = in.readString();
    }

    @Override
    public String toString() {
        // Concatenates every field. Null Strings print as the text null through string
        // concatenation rather than throwing.
        return "MyOrderInfo{" +
                "trade_id=" + trade_id +
                ", uid='" + uid + '\'' +
                ", info='" + info + '\'' +
                ", price=" + price +
                ", sale_price=" + sale_price +
                ", deduction_pbalance=" + deduction_pbalance +
                ", state=" + state +
                ", settlement_license=" + settlement_license +
                ", trade_type=" + trade_type +
                ", fk_order=" + fk_order +
                ", goods_type=" + goods_type +
                ", goods_type_info='" + goods_type_info + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_info='" + goods_info + '\'' +
                ", duration=" + duration +
                ", goods_effectivetime='" + goods_effectivetime + '\'' +
                ", goods_failuretime='" + goods_failuretime + '\'' +
                ", buy_quantity=" + buy_quantity +
                ", partner='" + partner + '\'' +
                ", ip=" + ip +
                ", sources=" + sources +
                ", app=" + app +
                ", device='" + device + '\'' +
                ", createtime=" + createtime +
                ", successtime='" + successtime + '\'' +
                ", refundtime='" + refundtime + '\'' +
                ", desc1='" + desc1 + '\'' +
                ", desc2='" + desc2 + '\'' +
                ", channel_name='" + channel_name + '\'' +
                ", no='" + no + '\'' +
                '}';
    }


}
