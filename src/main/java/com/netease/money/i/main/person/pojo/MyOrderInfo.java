/*
 * Holds one order record of thirty fields (ids, prices, goods details, times and descriptive
 * strings) and passes it between Android components as a Parcelable. Callers fill it through
 * chained setters, or Android rebuilds it from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor are a matched pair and must list the fields in the same order with the same
 * int, long and String calls. getOrderState turns the numeric state into a display label, and
 * toString prints every field.
 */
package com.netease.money.i.main.person.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderInfo implements Parcelable {

    public static final int VIEW = 1;
    public static final int VIEWPACKAGE = 2;
    public static final int LIVE = 3;
    public static final int PERSENT = 4;
    public static final int VCOIN = 99;


    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates a typed
     * array of the requested size.
     */
    public static final Creator<MyOrderInfo> CREATOR = new Creator<MyOrderInfo>() {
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
    private int price;
    private int sale_price;
    private int deduction_pbalance;
    /**
     * Numeric state code that getOrderState maps to a label; getOrderState treats any unknown code
     * the same as 1.
     */
    private int state;
    private int settlement_license;
    private int trade_type;
    private int fk_order;
    private int goods_type;
    private String goods_type_info;
    private String goods_id;
    private String goods_info;
    /**
     * duration, buy_quantity and ip are long fields, but their setters accept int, so any value
     * set through a setter lies within int range.
     */
    private long duration;
    /**
     * Of the time values only createtime is a long; this field, goods_failuretime, successtime and
     * refundtime are kept as Strings, and this class never converts between the two forms.
     */
    private String goods_effectivetime;
    private String goods_failuretime;
    private long buy_quantity;
    private String partner;
    private long ip;
    private int sources;
    private int app;
    private String device;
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
     * Every setter returns this, so an order can be filled in one chained expression.
     */
    public MyOrderInfo setTrade_id(String trade_id) {
        this.trade_id = trade_id;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public MyOrderInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public MyOrderInfo setInfo(String info) {
        this.info = info;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public MyOrderInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public int getSale_price() {
        return sale_price;
    }

    public MyOrderInfo setSale_price(int sale_price) {
        this.sale_price = sale_price;
        return this;
    }

    public int getDeduction_pbalance() {
        return deduction_pbalance;
    }

    public MyOrderInfo setDeduction_pbalance(int deduction_pbalance) {
        this.deduction_pbalance = deduction_pbalance;
        return this;
    }

    public int getState() {
        return state;
    }

    public MyOrderInfo setState(int state) {
        this.state = state;
        return this;
    }

    public int getSettlement_license() {
        return settlement_license;
    }

    public MyOrderInfo setSettlement_license(int settlement_license) {
        this.settlement_license = settlement_license;
        return this;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public MyOrderInfo setTrade_type(int trade_type) {
        this.trade_type = trade_type;
        return this;
    }

    public int getFk_order() {
        return fk_order;
    }

    public MyOrderInfo setFk_order(int fk_order) {
        this.fk_order = fk_order;
        return this;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public MyOrderInfo setGoods_type(int goods_type) {
        this.goods_type = goods_type;
        return this;
    }

    public String getGoods_type_info() {
        return goods_type_info;
    }

    public MyOrderInfo setGoods_type_info(String goods_type_info) {
        this.goods_type_info = goods_type_info;
        return this;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public MyOrderInfo setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    public String getGoods_info() {
        return goods_info;
    }

    public MyOrderInfo setGoods_info(String goods_info) {
        this.goods_info = goods_info;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The int argument widens to the long field, so setDuration(3600) stores 3600L; a value
     * outside int range cannot pass through here but can still come in from a Parcel.
     */
    public MyOrderInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public String getGoods_effectivetime() {
        return goods_effectivetime;
    }

    public MyOrderInfo setGoods_effectivetime(String goods_effectivetime) {
        this.goods_effectivetime = goods_effectivetime;
        return this;
    }

    public String getGoods_failuretime() {
        return goods_failuretime;
    }

    public MyOrderInfo setGoods_failuretime(String goods_failuretime) {
        this.goods_failuretime = goods_failuretime;
        return this;
    }

    public long getBuy_quantity() {
        return buy_quantity;
    }

    /**
     * Widens from int to long in the same way as setDuration.
     */
    public MyOrderInfo setBuy_quantity(int buy_quantity) {
        this.buy_quantity = buy_quantity;
        return this;
    }

    public String getPartner() {
        return partner;
    }

    public MyOrderInfo setPartner(String partner) {
        this.partner = partner;
        return this;
    }

    public long getIp() {
        return ip;
    }

    /**
     * Widens from int to long in the same way as setDuration.
     */
    public MyOrderInfo setIp(int ip) {
        this.ip = ip;
        return this;
    }

    public int getSources() {
        return sources;
    }

    public MyOrderInfo setSources(int sources) {
        this.sources = sources;
        return this;
    }

    public int getApp() {
        return app;
    }

    public MyOrderInfo setApp(int app) {
        this.app = app;
        return this;
    }

    public String getDevice() {
        return device;
    }

    public MyOrderInfo setDevice(String device) {
        this.device = device;
        return this;
    }

    public long getCreatetime() {
        return createtime;
    }

    public MyOrderInfo setCreatetime(long createtime) {
        this.createtime = createtime;
        return this;
    }

    public String getSuccesstime() {
        return successtime;
    }

    public MyOrderInfo setSuccesstime(String successtime) {
        this.successtime = successtime;
        return this;
    }

    public String getRefundtime() {
        return refundtime;
    }

    public MyOrderInfo setRefundtime(String refundtime) {
        this.refundtime = refundtime;
        return this;
    }

    public String getDesc1() {
        return desc1;
    }

    public MyOrderInfo setDesc1(String desc1) {
        this.desc1 = desc1;
        return this;
    }

    public String getDesc2() {
        return desc2;
    }

    public MyOrderInfo setDesc2(String desc2) {
        this.desc2 = desc2;
        return this;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public MyOrderInfo setChannel_name(String channel_name) {
        this.channel_name = channel_name;
        return this;
    }

    public String getNo() {
        return no;
    }

    public MyOrderInfo setNo(String no) {
        this.no = no;
        return this;
    }

    /**
     * Returning 0 declares that the parcel holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads each value back by
        // position, so adding, removing or reordering a field here without the same change there
        // makes every later field read the wrong bytes.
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
        // duration, buy_quantity, ip and createtime are written as longs and must be read with
        // readLong; pairing a writeLong with a readInt would throw off every value after it.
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

    public String getOrderState() {//交易状态 1处理中，2交易成功，3交易失败，4超时关闭，5退款中，6退款成功，7退款失败
        // Every path of the switch assigns result because default is present. Without default, the
        // compiler would reject the return of a local that might be unassigned.
        String result;
        switch (state){
            // default shares the body of case 1, so any state outside 2 to 7, including the 0 of a
            // new MyOrderInfo, gives 处理中. For example, state 9 returns 处理中 and state 6 returns
            // 退款成功.
            default:
            case 1:
                result="处理中";
            break;
            case 2:
                result="交易成功";
                break;
            case 3:
                result="交易失败";
                break;
            case 4:
                result="超时关闭";
                break;
            case 5:
                result="退款中";
                break;
            case 6:
                result="退款成功";
                break;
            case 7:
                result="退款失败";
                break;
        }
        return result;
    }

    /**
     * Used to build an order through the setters; every int and long starts at 0 and every String
     * at null.
     */
    public MyOrderInfo() {
    }

    /**
     * Reads the thirty values in exactly the order writeToParcel wrote them. The constructor is
     * protected, so code outside the package and outside subclasses gets instances through
     * CREATOR.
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
        // trade_id is printed without quotes while the other String fields are quoted; a null
        // String appears as null.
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
