/*
 * Wraps an operation name and a key/value map into one event object and routes posting, sticky
 * posting and subscription through the default EventBus instance. A sender builds a MsgEvent with
 * one of the MSG_ constants as op, fills it with put, then calls post or postSticky; subscribers
 * read getOp to pick the case and get to fetch values. A plain post reaches only subscribers
 * registered at that moment, while a sticky event is kept by EventBus until removed and is also
 * delivered to subscribers that register later.
 */
package com.telrolia.jsyIM.util;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Message data transfer
 */
public class MsgEvent {
    /**
     * parent关闭子页面
     */
    public final static String MSG_TRIBE_F = " MSG_TRIBE_F";
    /**
     * 添加全部成员刷新
     */
    public final static String MSG_TRIBE_ALLMEMBER_BACK = "MSG_TRIBE_ALLMEMBER_BACK";
    
    /**
     * 联系人页面刷新
     */
    public final static String MSG_LOAD_CONTACTS_INFO = "MSG_LOAD_CONTACTS_INFO";
    /**
     * 联系人组关闭子页面
     */
    public final static String MSG_CONTACTS_CLICK_BACK_GROUP = "MSG_CONTACTS_CLICK_BACK_GROUP";
    /**
     * 联系人部门关闭子页面
     */
    public final static String MSG_CONTACTS_CLICK_BACK_INFORM = "MSG_CONTACTS_CLICK_BACK_INFORM";
    /**
     * 联系人群关闭子页面
     */
    public final static String MSG_CONTACTS_CLICK_BACK_TRIBE = "MSG_CONTACTS_CLICK_BACK_TRIBE";

    /**
     * 联系人子页面正在搜索
     */
    public final static String MSG_CONTACTS_SEARCH = "MSG_CONTACTS_SEARCH";
    /**
     * 联系人子页面搜索结束
     */
    public final static String MSG_CONTACTS_SEARCHOVER = "MSG_CONTACTS_SEARCHOVER";

    /**
     * 联系人群子页面正在搜索
     */
    public final static String MSG_CONTACTSTRIBE_SEARCH = "MSG_CONTACTSTRIBE_SEARCH";
    /**
     * 联系人群子页面搜索结束
     */
    public final static String MSG_CONTACTSTRIBE_SEARCHOVER = "MSG_CONTACTSTRIBE_SEARCHOVER";
    /**
     * 联系人子页面点击 关闭子页面
     */
    public final static String MSG_CONTACTS_CLICK_BACK = "MSG_CONTACTS_CLICK_BACK";
    /**
     * 聊天页面语音图标
     */
    public final static String MSG_AUDIO_ANIMATION = "MSG_AUDIO_ANIMATION";
    /**
     * 收不收件箱页面位置
     */
    public final static String MSG_UINFORM_ANIMATION = "MSG_UINFORM_ANIMATION";
    /**
     * 查看所有群组成员关闭所有成员页面
     */
    public final static String MSG_FINISH_GROUP = "MSG_FINISH_GROUP";
    /**
     * 查看所有群组成员返回上一个activity
     */
    public final static String MSG_RECEIPTDETAILS_BACK = "MSG_RECEIPTDETAILS_BACK";
    public final static String MSG_SEEK_DEPARTMENT = "MSG_SEEK_DEPARTMENT";
    /**
     * 存储对象
     */
    public final static String MSG_OBJECT="MSG_OBJECT";
    /**
     * Operation name, fixed at construction; subscribers compare it against the constants above to
     * decide how to react.
     */
    private String op;
    /**
     * Payload values keyed by string; they come back as Object, so the reader has to cast them to
     * the type the sender stored.
     */
    private HashMap params;

    public MsgEvent(String op) {
        this.op = op;
        this.params = new HashMap();
    }

    public String getOp() {
        return this.op;
    }

    public void put(String key, Object value) {
        this.params.put(key, value);
    }

    /**
     * Uses containsKey, so a key stored with a null value returns null rather than def; for
     * example put("a", null) then get("a", 5) gives null, while get("b", 5) gives 5.
     */
    public Object get(String key, Object def) {
        if (this.params.containsKey(key)) {
            return this.params.get(key);
        }
        return def;
    }

    public Object get(String key) {
        return get(key, null);
    }

    public static void post(MsgEvent data) {
        EventBus.getDefault().post(data);
    }

    public static void postSticky(MsgEvent data) {
        EventBus.getDefault().postSticky(data);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * EventBus only allows this from within a subscriber method that is handling the event on the
     * posting thread.
     */
    public static void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    public static Object getStickyEvent(Class<Object> eventType) {
        return EventBus.getDefault().getStickyEvent(eventType);
    }
}
