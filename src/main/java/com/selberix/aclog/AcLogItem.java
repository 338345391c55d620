/*
 * Builds one collected log record in two maps. acFields holds the reserved ac_* header fields and
 * appender values, while mContentData from AcLogItemBase holds caller parameters that are nested
 * under ac_param. Builder methods fill the maps and return this for chaining. commit or upload
 * then runs beforeCommit, where appendPublicParams derives from fields from the shared
 * AcLogPathQueue, stamps group and order ids on lt items, and copies appender values. toJsonObject
 * serializes the result, and getPriority gives 2 for lt items and 1 otherwise.
 */
package com.selberix.aclog;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 数据采集日志项
 */
public class AcLogItem extends AcLogItemBase {

    /**
     * 行为类型
     */
    private static final String FIELD_ACTION = "ac_action";
    /**
     * 用户数据
     */
    private static final String FIELD_PARAM = "ac_param";
    /**
     * 唯一内键，本次会话的唯一编号
     */
    private static final String FIELD_CT = "ac_ct";
    /**
     * 唯一ac_id
     */
    private static final String FIELD_LB = "ac_lb";
    /**
     * 重复上报的次数，累加
     */
    private static final String FIELD_COUNT = "ac_count";
    /**
     * 数据来源 a-b-c
     */
    private static final String FIELD_FROM1 = "ac_from1";
    /**
     * 数据来源 a-i-j
     */
    private static final String FIELD_FROM2 = "ac_from2";
    /**
     * 页面code
     */
    private static final String FIELD_TYPE = "ac_type";
    /**
     * 页面位置
     */
    private static final String FIELD_ITEM = "ac_item";
    /**
     * 跟踪定位在一个连续操作中
     */
    private static final String FIELD_LT = "ac_lt";
    /**
     * 当{@link #FIELD_LT}存在时，属于同一个分组中
     */
    private static final String FIELD_GROUP_ID = "ac_group_id";
    /**
     * 当{@link #FIELD_LT}存在时，同一分组中此字段唯一
     */
    private static final String FIELD_ORDER_ID = "ac_order_id";

    /**
     * 预留字段
     */
    static {
        // These names go into the shared reservedWords set when this class initializes, so
        // add(key, value) refuses them and only the typed builders and add(Map) can set ac_*
        // fields.
        reservedWords.add(FIELD_ACTION);
        reservedWords.add(FIELD_PARAM);
        reservedWords.add(FIELD_CT);
        reservedWords.add(FIELD_LB);
        reservedWords.add(FIELD_COUNT);
        reservedWords.add(FIELD_FROM1);
        reservedWords.add(FIELD_FROM2);
        reservedWords.add(FIELD_TYPE);
        reservedWords.add(FIELD_ITEM);
        reservedWords.add(FIELD_LT);
        reservedWords.add(FIELD_GROUP_ID);
        reservedWords.add(FIELD_ORDER_ID);
    }

    private String fromPrimary;
    private String fromSecondary;

    /**
     * A ConcurrentHashMap throws NullPointerException on a null key or value, which is why the
     * builders skip empty input. setAction has no such check, so a null action throws from the
     * constructor.
     */
    private ConcurrentHashMap acFields = new ConcurrentHashMap();

    protected AcLogItem(AcLog acLog, String action) {
        super(acLog);

        setAction(action);
    }

    static AcLogItem create(AcLog acLog, String action){
        return new AcLogItem(acLog, action);
    }

    /**
     * {@code action}类型
     */
    private AcLogItem setAction(String actionType) {
        acFields.put(FIELD_ACTION, actionType);

        return this;
    }

    private JSONObject mapToJson(Map data) {
        JSONObject obj = new JSONObject();
        try {
            // A failure partway through is logged, and the partly filled object is still returned
            // rather than null.
            for (Object o : data.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                obj.put((String) entry.getKey(), entry.getValue());
            }
        }
        catch (Throwable t) {
            L.e(t);
        }
        return obj;
    }

    /**
     * 自动检测并添加好 FIELD_FROM1, FIELD_FROM2
     */
    private void appendFromFields() {
        String prev = null, current = null;
        // Index 0 is treated as prev and index 1 as current; with one entry only prev is set, and
        // with none both stay null.
        List lastTwoLogs = AcLogPathQueue.getInstance().getLastTwoElement();
        int len = lastTwoLogs.size();
        if (len >= 2) {
            prev = (String) lastTwoLogs.get(0);
            current = (String) lastTwoLogs.get(1);
        }
        else if (len == 1) {
            prev = (String) lastTwoLogs.get(0);
        }

        //如果指定主窗口，只采集From2
        if (fromPrimary != null) {
            if (prev == null) {
                return;
            }
            // If the older entry contains fromPrimary, the newer one becomes ac_from2; otherwise
            // the older one does. For example, with fromPrimary "home", ["home-tab", "detail"]
            // gives ac_from2=detail and ["list", "detail"] gives ac_from2=list. ac_from1 keeps
            // what addFrom set.
            if (prev.contains(fromPrimary)) {
                if (current == null) {
                    return;
                }
                acFields.put(FIELD_FROM2, current);
                return;
            }
            else {
                acFields.put(FIELD_FROM2, prev);
                return;
            }
        }
        else {
            // With no primary, prev overwrites ac_from1 and current fills ac_from2, so ["a", "b"]
            // gives ac_from1=a and ac_from2=b. This also replaces an ac_from1 set by addFrom(null,
            // secondary).
            if (prev != null) {
                acFields.put(FIELD_FROM1, prev);
            }
            if (current == null) {
                return;
            }
            acFields.put(FIELD_FROM2, current);
        }

    }


    @Override
    public AcLogItem add(String key, String value) {
        // Empty values and reserved keys are dropped silently, whereas the base version would
        // store a null as an empty string.
        if (!TextUtils.isEmpty(value)) {
            if (isReservedKey(key)) {
                //非预留字段才添加，避免被非正常调用覆盖。
            }
            else {
                mContentData.put(key, value);
            }
        }
        return this;
    }

    /**
     * 添加字段，所有字段。通过检测，可添加到{@code ac_*}字段、{@code param}两个不同位置。
     */
    @Override
    public AcLogItem add(Map fields) {
        if ((fields != null) && (!fields.isEmpty())) {
            for (Object o : fields.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();

                // Unlike add(key, value), reserved keys land in acFields here, so this overload
                // can overwrite ac_* fields, including ac_action. Null values are skipped but
                // empty strings are kept, and a null key throws.
                if (value != null) {
                    if (isReservedKey(key)) {
                        acFields.put(key, value);
                    }
                    else {
                        mContentData.put(key, value);
                    }
                }
            }
        }
        return this;
    }

    /**
     * 行为内key
     */
    public AcLogItem addCt(String tmpCt) {
        if (!TextUtils.isEmpty(tmpCt)) {
            acFields.put(FIELD_CT, tmpCt);
        }
        return this;
    }

    /**
     * 来源字段
     */
    public AcLogItem addFrom(String primary, String secondary) {
        // fromPrimary is kept so appendFromFields can later decide which path entry feeds
        // ac_from2.
        fromPrimary = primary;
        fromSecondary = secondary;

        // Joins the non-empty parts with '-': ("home", "tab") gives "home-tab" and ("", "tab")
        // gives "tab". If both parts are empty, ac_from1 is left unchanged.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(primary)) {
            sb.append(primary);
        }
        if (!TextUtils.isEmpty(secondary)) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(secondary);
        }
        String fromStr = sb.toString();

        if (!TextUtils.isEmpty(fromStr)) {
            acFields.put(FIELD_FROM1, fromStr);
        }
        return this;
    }

    /**
     * 唯一类目code
     */
    public AcLogItem addItem(String itemCode) {
        if (!TextUtils.isEmpty(itemCode)) {
            acFields.put(FIELD_ITEM, itemCode);
        }
        return this;
    }

    /**
     * 内容ID
     */
    public AcLogItem addLb(String lbCode) {
        if (!TextUtils.isEmpty(lbCode)) {
            acFields.put(FIELD_LB, lbCode);
        }
        return this;
    }

    /**
     * 标识该{@code AcLogItem}属于高优先级的{@code lt}数据。
     * <br>
     * {@code lt}数据有更高的发送频率。
     *
     */
    public AcLogItem addLt() {
        // Presence, not value, marks lt: isLt only checks the key, so an ac_lt set to any text
        // through add(Map) counts too.
        acFields.put(FIELD_LT, "1");
        return this;
    }

    /**
     * type代码
     */
    public AcLogItem addType(String typeCode) {
        if (!TextUtils.isEmpty(typeCode)) {
            acFields.put(FIELD_TYPE, typeCode);
        }
        return this;
    }

    @Override
    protected void appendPublicParams() {

        //每次提交都调整队列和From, From2的对应关系
        appendFromFields();

        // appendFromFields has already run, so the from fields are set even when the rest is
        // skipped here.
        if (mAcLog == null) {
            Log.w("AcLogItem", "appendPublicParams failed, mAcLog == null");
            return;
        }

        boolean isLt = isLt();

        // lt items get the AcLog's current group id and the commit time in milliseconds as order
        // id, so two lt commits in the same millisecond share an order id.
        if (isLt) {
            acFields.put(FIELD_GROUP_ID, String.valueOf(mAcLog.getAcGroupId()));
            acFields.put(FIELD_ORDER_ID, String.valueOf(System.currentTimeMillis()));
        }
        //增加固定头部字段
        IAcLogAppender appender = mAcLog.getAcLogAppender();
        // Appender values go straight into acFields after the reserved fields, so an appender key
        // equal to a reserved name overwrites it; empty values are skipped.
        if (appender != null) {
            String[] outerFields = appender.appenderKeySets();
            if ((outerFields != null) && (outerFields.length > 0)) {
                for (String field : outerFields) {
                    if (!TextUtils.isEmpty(appender.getAppenderValue(field))) {
                        acFields.put(field, appender.getAppenderValue(field));
                    }
                }
            }
        }

        if (L.isDebug()) {
            L.d("aclog#body#commit#" + toString());
        }
    }

    @Override
    protected String buildUploadContent(){
        return toJsonObject().toString();
    }

    /**
     * 重复上报次数
     */
    public AcLogItem count(int count) {
        // Stored as decimal text, so count(3) puts "3"; each call replaces the previous value.
        acFields.put(FIELD_COUNT, Integer.toString(count));
        return this;
    }

    /**
     * 获取用户自定义的所有数据
     */
    public JSONObject getParamJSONObject() {
        return mapToJson(mContentData);
    }

    /**
     * 获取用户自定义的所有数据，如果没有返回空字符串
     */
    public String getParamString() {
        // With no parameters this returns "" rather than "{}".
        String result = "";
        if (mContentData.size() > 0) {
            result = getParamJSONObject().toString();
        }

        return result;
    }

    @Override
    protected int getPriority(){
        // Follows the scale in AcLogItemBase.getPriority: 2 for minimum-interval sending and 1 for
        // the regular cycle.
        return isLt() ? 2 : 1;
    }

    /**
     * 是否包含lt字段
     */
    public boolean isLt() {
        return acFields.containsKey(FIELD_LT);
    }

    public JSONObject toJsonObject() {
        JSONObject result;
        try {
            // ac_param is put after the header fields, so it replaces any ac_param placed in
            // acFields through add(Map); on failure an empty object is returned.
            result = mapToJson(acFields);
            result.put(FIELD_PARAM, getParamJSONObject());
        }
        catch (Exception e) {
            L.e(e);
            result = new JSONObject();
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Each pair is written as key=value followed by a backtick, for example
        // ac_action=pageview`ac_lt=1`, in the map's iteration order.
        Iterator iterator = acFields.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();

            String key = entry.getKey();
            String value = entry.getValue();

            sb.append(key)
                .append("=")
                .append(value)
                .append("`");
        }

        if (mContentData.size() > 0) {
            sb.append(FIELD_PARAM)
                .append("=")
                .append(getParamString())
                .append("`");
        }

        return sb.toString();
    }

    public void upload() {

        // Does the same preparation as commit but skips the cache, handing the item to the AcLog's
        // upload executor instead.
        beforeCommit();

        if (mAcLog != null) {
            mAcLog.uploadAsync(this);
        } else {
            Log.w("AcLogItem", "upload failed, mAcLog == null");
        }
    }
}
