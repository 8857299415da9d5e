/*
 * Binds a list of door-opening records to list rows, using two row layouts: records whose itemType
 * is 0 get a detailed record row, and any other itemType gets a "load more" row. In the detailed
 * row, getView fills in the date, a success or failure state icon, the user name and id, and the
 * temperature views, then hands the record's method code to an IconPainter. The mode given to the
 * constructor is fixed for the adapter's lifetime and decides two things: which code-to-icon table
 * the IconPainter uses, and whether mode 2 dims the load-more row for shared devices. In mode 2,
 * setDevice must be called before a load-more row is bound, because that check reads the device.
 */
package app.accesscontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes2;
import app.res2.StringRes2;
import sdk.AppContext;

/**
 * A list host calls getCount, getItemViewType and getView, and reuses row views between them, so
 * each binding step below must overwrite any state a reused row may still carry.
 */
public class AccessRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's own list object with no copy taken, and may be null: getCount then
     * reports 0 rows.
     */
    private List<AccessControlOpenRecord> records;
    /**
     * Read only when the row is clicked, so the listener can be set or replaced after rows have
     * been bound.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * Mode 1 picks the second icon table; mode 2 additionally enables the permission check on the
     * load-more row.
     */
    private  int mode;
    /**
     * Read only by the load-more binding in mode 2, through canConfigureDevice.
     */
    private Device device;
    /**
     * Chosen once in the constructor and used for every record row this adapter binds.
     */
    private IconPainter iconPainter;

    /**
     * Any mode other than 1, including 2, uses the first icon table, so mode 2 combines that table
     * with the load-more gating.
     */
    public AccessRecordAdapter(List<AccessControlOpenRecord> records, Context context,int mode) {
        this.records = records;
        this.context = context;
        this.mode = mode;
        if(mode==1){
            iconPainter = new IconLayoutV2();
        }else{
            iconPainter = new IconLayoutV1();
        }
    }

    /**
     * Replaces the list reference and asks the host to rebind every visible row; the caller's
     * edits to an existing list show only after a call like this one.
     */
    public void setRecords(List<AccessControlOpenRecord> records){
        this.records=records;
        notifyDataSetChanged();
    }

    /**
     * Needed only in mode 2, and only before the first load-more row is bound.
     */
    public void setDevice(Device device){
        this.device = device;
    }

    /**
     * Passing null is allowed: clicks on the load-more row then do nothing.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    @Override
    public int getCount() {
        // A null list means an empty view rather than an error.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list at all; otherwise an out-of-range position
        // throws from List.get.
        return records == null ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions and change whenever setRecords
        // inserts or removes rows.
        return position;
    }

    @Override
    public int getViewTypeCount(){
        // The host keeps one pool of reusable rows per type, so getItemViewType must return only 0
        // or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position){
        if (position >= 0 && position <= records.size()) {
            // The record's own itemType drives both the layout choice in getView and the host's
            // recycling pools, which keeps a reused row on its matching layout.
            return records.get(position).itemType;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RecordViewHolder holder = null;
        // Unlike getCount, this call expects a non-null list; the host asks for views only for
        // positions below getCount.
        AccessControlOpenRecord record = records.get(position);
        if (convertView == null) {
            holder = new RecordViewHolder();

            // Only item type 0 fills the record fields of the holder. Any other type fills only
            // loadMoreLayout, so a holder never has both sets of fields.
            if(records.get(position).itemType==0) {
                // Inflating without a parent means the host's list supplies the row's layout
                // parameters.
                view = LayoutInflater.from(context).inflate(LayoutRes2.item_access_control_open_record, null);
                holder.dateText = (TextView) view.findViewById(IdRes2.item_access_control_tv_date);
                holder.yearMonthText = (TextView) view.findViewById(IdRes2.item_access_control_tv_year_month);
                holder.stateImage = (ImageView) view.findViewById(IdRes2.item_access_control_iv_state);
                holder.userNameText = (TextView) view.findViewById(IdRes2.item_access_control_tv_username);
                holder.userIdText = (TextView) view.findViewById(IdRes2.item_access_control_tv_userid);
                holder.iconLayout = (LinearLayout) view.findViewById(IdRes2.item_access_control_ll_sn);
                holder.temperText = (TextView) view.findViewById(IdRes2.item_access_control_tv_temper);
                holder.temperNumText = (TextView) view.findViewById(IdRes2.item_access_control_tv_temper_num);
                holder.temperContainer = view.findViewById(IdRes2.item_access_temper_ll_container);

                view.setTag(holder);
            }else{
                // The same RecordViewHolder class is reused for the load-more row, holding just
                // the clickable container.
                view = LayoutInflater.from(context).inflate(LayoutRes2.layout_access_control_loadmore, null);
                holder.loadMoreLayout=(RelativeLayout)view.findViewById(IdRes2.access_control_ll_load_more);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            // Because the host recycles per view type, a reused row's tag already holds the views
            // for this position's layout.
            holder = (RecordViewHolder) view.getTag();
        }
        // This branches on the same itemType that chose the layout, so the holder fields used
        // below exist.
        if(getItemViewType(position)== 0) {
            if (record != null && holder != null) {
                if ((record.time != null)) {
                    // When showDate is false, the year/month line is hidden. This lets only some
                    // records show that line, for example the first record of a day.
                    if(!record.showDate){
                        holder.dateText.setText(record.time);//日期
                        holder.yearMonthText.setVisibility(View.GONE);
                    } else {
                        holder.dateText.setText(record.time);
                        holder.yearMonthText.setVisibility(View.VISIBLE);
                        holder.yearMonthText.setText(record.date);
                    }

                }
                // The success path always hides all three temperature views, so a reused row that
                // last showed a failed record with a temperature warning is cleared.
                if (record.success) {
                    holder.stateImage.setImageResource(DrawableRes2.access_timeline_opendoor_n);
                    // A blank or whitespace-only id falls back to the default text; for example, "
                    // " shows the default and "1001" shows as is.
                    if(record.userId==null||record.userId.trim().isEmpty()) {
                        holder.userIdText.setText(context.getResources().getString(StringRes2.calendar_default));
                    }else{
                        holder.userIdText.setText(record.userId);
                    }
                    holder.temperText.setVisibility(View.GONE);
                    holder.temperNumText.setVisibility(View.GONE);
                    holder.temperContainer.setVisibility(View.GONE);
                } else {
                    holder.stateImage.setImageResource(DrawableRes2.access_timeline_opendoor_fail_n);
                    if(record.userId==null||record.userId.trim().isEmpty()){
                        // For a failed record with no id, error code 16 shows the unauthorized
                        // text; any other code shows the default text.
                        if(record.errorCode == 16) {
                            holder.userIdText.setText(context.getResources().getString(StringRes2.unauthorized));
                        }else {
                            holder.userIdText.setText(context.getResources().getString(StringRes2.calendar_default));
                        }
                    }else{
                        holder.userIdText.setText(record.userId);
                    }

                    // Each branch sets the visibility of every temperature view it relies on,
                    // because the row may have been reused from a record with different
                    // temperature data.
                    if (record.temperatureAbnormal) {
                        holder.temperText.setVisibility(View.VISIBLE);
                        holder.temperContainer.setVisibility(View.VISIBLE);
                        // A temperature of exactly 0.0 means no reading to show: only the warning
                        // text appears and the number stays hidden.
                        if (record.temperature == 0.0f) {
                            holder.temperText.setText(StringRes2.temper_over_high_alone);
                            holder.temperNumText.setVisibility(View.GONE);
                        } else {
                            holder.temperText.setText(StringRes2.temper_over_high);
                            holder.temperNumText.setVisibility(View.VISIBLE);

                            String temperType = "";
                            // Unit codes 0, 1 and 2 map to Celsius, Fahrenheit and Kelvin symbols;
                            // any other code leaves the number without a unit.
                            if (record.temperatureUnit == 0) {
                                temperType = "℃";
                            } else if (record.temperatureUnit == 1) {
                                temperType = "℉";
                            } else if (record.temperatureUnit == 2) {
                                temperType = "K";
                            }
                            // This rounds to one decimal in the default locale, so 38.2 with unit
                            // 1 shows "38.2℉", and some locales use a comma as the separator.
                            String strTem = String.format("%.1f", record.temperature);
                            holder.temperNumText.setText(strTem + temperType);

                        }
                    } else {
                        holder.temperContainer.setVisibility(View.GONE);
                        holder.temperText.setVisibility(View.GONE);
                        holder.temperNumText.setVisibility(View.GONE);
                    }
                }
                // The card name uses the same blank-to-default rule as the user id.
                if(record.cardName==null||record.cardName.trim().isEmpty()){
                    holder.userNameText.setText(context.getResources().getString(StringRes2.calendar_default));
                }else{
                    holder.userNameText.setText(record.cardName);
                }
                holder.iconLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A reused row still holds the previous record's icons, and addIcons only appends,
                // so the layout must be emptied first or icons would pile up.
                holder.iconLayout.removeAllViews();

                // The painter adds one or more 20dp icons for record.method, left to right in call
                // order.
                iconPainter.addIcons(holder.iconLayout, record.method);
            }
        }else{
            // A new listener is attached on every bind, replacing the one from the row's previous
            // use.
            holder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(loadMoreListener!=null){
                        loadMoreListener.onLoadMore();
                    }
                }
            });
            // Outside mode 2, the load-more row is never dimmed or disabled; it stays as inflated.
            if(mode==2){
                // canConfigureDevice returns true for a shared device whose channel 0 has neither
                // configuration function, and that disables the row.
                if(canConfigureDevice(device)) {
                    holder.loadMoreLayout.setAlpha(0.5f);
                    holder.loadMoreLayout.setEnabled(false);
                    holder.loadMoreLayout.setClickable(false);
                }else{
                    holder.loadMoreLayout.setAlpha(1f);
                    holder.loadMoreLayout.setEnabled(true);
                    holder.loadMoreLayout.setClickable(true);
                }
            }
        }
        return view;
    }



    //共享设备且通道没有配置权限时返回true
    private boolean canConfigureDevice(Device device){
        // Only isShared equal to 1 leads to the channel lookup; any other value returns false,
        // which keeps load-more enabled.
        int isShared = device.getCloudDevice().getIsShared();
        if(isShared == 1){
            // Looks up channel 0 of the device by serial number, in storage scoped to the current
            // account's username.
            ChannelEntity channelDb = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                    .getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
            // Either function name is enough: a channel with "configure" alone returns false, and
            // one with neither returns true.
            if(channelDb.hasFunction("seniorConfigure") || channelDb.hasFunction("configure")){
                return false;
            }else {
                return true;
            }
        }else {
            return false;
        }
    }

    /**
     * Cache of the row's child views, so binding avoids repeated findViewById calls; which fields
     * are filled depends on the row type.
     */
    class RecordViewHolder {
        TextView dateText;
        TextView yearMonthText;
        ImageView stateImage;
        TextView userNameText;
        TextView userIdText;
        RelativeLayout loadMoreLayout;
        LinearLayout iconLayout;
        TextView temperText;
        TextView temperNumText;
        View temperContainer;
    }

    /**
     * Called on each click of an enabled load-more row while a listener is set.
     */
    public interface LoadMoreListener{
        void onLoadMore();
    }

    /**
     * First method-code table, used for every mode except 1; combined methods draw separate icons
     * in a fixed order, such as card then password for 2, and password then card for 3.
     */
    class IconLayoutV1 implements IconPainter{

        @Override
        public void addIcons(LinearLayout ll,int type) {
            // Several codes share a branch, such as -1 and 5 for the "other" icon, and 14 and 43
            // for the code icon.
            switch (type){
                case -1:
                case 5:
                    addIconView(ll,DrawableRes2.access_timeline_other_n);//其他
                    break;
                case 0:
                case 20:
                case 21:
                // Code 63 sits outside the main numeric run, yet maps to the password icon in both
                // tables.
                case 63:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 1:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    break;
                case 2:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 3:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    break;
                case 4:
                    addIconView(ll,DrawableRes2.access_timeline_remote_opendoor_n);
                    break;
                case 6:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 7:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 8:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 9:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 11:
                    addIconView(ll,DrawableRes2.access_timeline_many_people_n);
                    break;
                case 12:
                    addIconView(ll,DrawableRes2.access_timeline_key_n);
                    break;
                case 13:
                    addIconView(ll,DrawableRes2.access_timeline_stress_password_n);
                    break;
                case 14:
                case 43:
                    addIconView(ll,DrawableRes2.access_timeline_code_n);
                    break;
                case 15:
                case 44:
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    break;
                case 19:
                    addIconView(ll,DrawableRes2.access_timeline_bluetooth_n);
                    break;
                case 22:
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 23:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);
                    addIconView(ll,DrawableRes2.access_timeline_password_n);
                    break;
                case 24:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);
                    addIconView(ll,DrawableRes2.access_timeline_face_n);
                    break;
                case 25:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);
                    addIconView(ll,DrawableRes2.access_timeline_face_n);
                    break;
                case 26:
                    addIconView(ll,DrawableRes2.access_timeline_face_or_password_n);
                    break;
                case 27:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_or_password_n);
                    break;
                case 28:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_or_face_n);
                    break;
                case 29:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_face_n);
                    break;
                case 30:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_fingerprint_n);
                    break;
                case 31:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 32:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 33:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 34:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    break;
                case 35:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_or_face_or_password_n);
                    break;
                case 36:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_face_or_password_n);
                    break;
                case 37:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_fingerprint_or_face_n);
                    break;
                case 38:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 39:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_fingerprint_or_face_or_password_n);
                    break;
                case 40:
                    addIconView(ll,DrawableRes2.access_timeline_idcardcontrast_or_card_or_face_n);
                    break;
                case 41:
                    addIconView(ll,DrawableRes2.access_timeline_idcard_or_cardcode_or_face_n);
                    break;
                // Unlisted codes still draw the "other" icon, so every record row shows at least
                // one icon.
                default:
                    addIconView(ll,DrawableRes2.access_timeline_other_n);//其他
                    break;
            }
        }
    }

    /**
     * Second method-code table, used only in mode 1; the same number can mean different icons, as
     * 1 draws a card icon in the first table and a password icon here.
     */
    class IconLayoutV2 implements IconPainter{
        @Override
        public void addIcons(LinearLayout ll, int type) {
            // Most codes are one higher than the code for the same icons in the first table, for
            // example card is 2 here and 1 there, but not all: password plus fingerprint is 10
            // here and 8 there.
            switch (type){
                case 0:
                case 6:
                    addIconView(ll,DrawableRes2.access_timeline_other_n);//其他
                    break;
                case 1:
                case 21:
                case 22:
                case 63:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 2:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    break;
                case 3:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 4:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    break;
                case 5:
                    addIconView(ll,DrawableRes2.access_timeline_remote_opendoor_n);
                    break;
                case 7:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 8:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 10:
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 11:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    break;
                case 12:
                    addIconView(ll,DrawableRes2.access_timeline_many_people_n);
                    break;
                case 13:
                    addIconView(ll,DrawableRes2.access_timeline_key_n);
                    break;
                case 14:
                    addIconView(ll,DrawableRes2.access_timeline_stress_password_n);
                    break;
                case 15:
                case 44:
                    addIconView(ll,DrawableRes2.access_timeline_code_n);
                    break;
                case 16:
                case 45:
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    break;
                case 20:
                    addIconView(ll,DrawableRes2.access_timeline_bluetooth_n);
                    break;
                case 23:
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 24:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 25:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    break;
                case 26:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    break;
                case 27:
                    addIconView(ll,DrawableRes2.access_timeline_face_or_password_n);
                    break;
                case 28:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_or_password_n);
                    break;
                case 29:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_or_face_n);
                    break;
                case 30:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_face_n);
                    break;
                case 31:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_fingerprint_n);
                    break;
                case 32:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 33:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 34:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 35:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    break;
                case 36:
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_or_face_or_password_n);
                    break;
                case 37:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_face_or_password_n);
                    break;
                case 38:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_fingerprint_or_face_n);
                    break;
                case 39:
                    addIconView(ll,DrawableRes2.access_timeline_card_number_n);//卡号
                    addIconView(ll,DrawableRes2.access_timeline_fingerprint_n);//指纹
                    addIconView(ll,DrawableRes2.access_timeline_face_n);//人脸
                    addIconView(ll,DrawableRes2.access_timeline_password_n);//密码
                    break;
                case 40:
                    addIconView(ll,DrawableRes2.access_timeline_card_or_fingerprint_or_face_or_password_n);
                    break;
                case 41:
                    addIconView(ll,DrawableRes2.access_timeline_idcardcontrast_or_card_or_face_n);
                    break;
                case 42:
                    addIconView(ll,DrawableRes2.access_timeline_idcard_or_cardcode_or_face_n);
                    break;
                // As in the first table, unknown codes fall back to the "other" icon.
                default:
                    addIconView(ll,DrawableRes2.access_timeline_other_n);//其他
                    break;

            }
        }
    }

    //根据开门方式向布局中添加图标
    interface IconPainter{
        /**
         * Implementations append icons to ll without clearing it, so the caller clears it first.
         */
        void addIcons(LinearLayout ll,int type);
    }

    /**
     * Creates a fresh ImageView for each icon, which the layout then owns; nothing here reuses
     * icons across binds.
     */
    private void addIconView(LinearLayout llParent,int ivId){
        ImageView iv = new ImageView(context);
        iv.setImageResource(ivId);
        // Each icon gets the same fixed 20dp width and height, converted to pixels for this
        // context.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dp2px(context,20f),UIUtils.dp2px(context,20f));
        iv.setLayoutParams(layoutParams);
        llParent.addView(iv);
    }
}
