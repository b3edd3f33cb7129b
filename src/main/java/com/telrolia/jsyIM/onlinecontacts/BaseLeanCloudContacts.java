/*
 * Reads the online address book from LeanCloud through one shared instance; every query filters on
 * orgId and appId and runs in the background, and results come back through a
 * BaseContactsCallBack. Table names get the txlrelease suffix, except UserGroup. getBase finds the
 * root department and then starts getDepartment and getPerson for it, while searchPerson finds
 * matching people and passes them on to searchRelevance. Lists go to GetList with a string tag
 * naming their kind, and failures that are reported go to Error with an empty type and code 404.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 在线通讯录 leancloud上获取通讯录数据（组织架构；人员信息；关联信息）
 */

public class BaseLeanCloudContacts {

    /**
     * Created eagerly when the class loads, so getInstance returns this object; its fallback would
     * build a new, unshared object on each call only if this field were null.
     */
    private static BaseLeanCloudContacts instance = new BaseLeanCloudContacts();
    private final String TAG = BaseLeanCloudContacts.class.getSimpleName();

    // 静态工厂方法
    public static BaseLeanCloudContacts getInstance() {
        return instance == null ? new BaseLeanCloudContacts() : instance;
    }

    /**
     * 获取组织架构的根节点
     *
     * @param orgId                用户的组织机构
     * @param appId                用户的租户
     * @param txlrelease           用户的数据是测试环境还是发布环境
     * @param rootShow             根节点是否显示
     * @param baseContactsCallBack 数据回调接口
     */
    public void getBase(String orgId, String appId, final String txlrelease, final Boolean rootShow, final BaseContactsCallBack baseContactsCallBack) {
        LogUtils.d(TAG, "getBase()  orgId=" + orgId + " appId=" + appId + "  txlrelease=" + txlrelease);
        // 1.建立查询关联
        AVQuery<AVObject> baseQuery = new AVQuery<>("ContactsDepartment" + txlrelease);
        // 2.设置查询的条件
        baseQuery.whereEqualTo("orgId", orgId);
        baseQuery.whereEqualTo("appId", appId);
        // Root departments are rows whose parentId is the string "-1"; only the first row returned
        // is used below, so if several roots match, the others are ignored.
        baseQuery.whereEqualTo("parentId", "-1");
        // CACHE_ELSE_NETWORK answers from the SDK's local cache when a cached result exists and
        // uses the network only otherwise, so a repeated query can return older rows until the
        // cache ages out.
        baseQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        baseQuery.setMaxCacheAge(1471228928L);
        // At most 1000 rows come back and no further page is requested, so any rows beyond that
        // are never delivered.
        baseQuery.limit(1000);
        // 3.执行查询
        baseQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // An error or an empty result is reported as Error 404 with an empty type, as in
                // getDepartment.
                if (null == e && null != list && list.size() > 0) {
                    LogUtils.d(TAG, "getBase() 在线通讯录，数据获取成功");
                    // The person count is reported before the child queries start, so the caller
                    // receives the total ahead of either list.
                    baseContactsCallBack.BasePersonTotal(list.get(0).getInt("personTotal"));

                    // Child departments are matched on the root's id field against parentId, but
                    // its people are matched on the root's objectId against departmentId; the two
                    // queries run at the same time, so the department and person lists can arrive
                    // in either order.
                    getDepartment(list.get(0).getString("id"), list.get(0).getString("orgId"), appId, txlrelease, baseContactsCallBack);
                    getPerson(list.get(0).getObjectId(), list.get(0).getString("orgId"), appId, txlrelease, baseContactsCallBack);

                } else {
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 获取组织架构（部门信息）
     *
     * @param id                   部门ID
     * @param orgId                用户的组织机构
     * @param appId                用户的租户
     * @param txlrelease           用户的数据是测试环境还是发布环境
     * @param baseContactsCallBack 数据回调接口
     */
    public void getDepartment(String id, String orgId, String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        LogUtils.d(TAG, "getDepartment() id=" + id + " orgId=" + orgId + " appId=" + appId + "  txlrelease=" + txlrelease);
        // 1.建立查询关联
        AVQuery<AVObject> baseQuery = new AVQuery<>("ContactsDepartment" + txlrelease);
        // 2.设置查询的条件
        baseQuery.whereEqualTo("orgId", orgId);
        baseQuery.whereEqualTo("appId", appId);
        // Matching parentId to the given id returns only the direct children of that department,
        // ordered by their sort field ascending.
        baseQuery.whereEqualTo("parentId", id);
        baseQuery.orderByAscending("sort");
        baseQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        baseQuery.setMaxCacheAge(1471228928L);
        baseQuery.limit(1000);
        // 3.执行查询
        baseQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A null list with no error triggers no callback at all, while an empty list still
                // goes to GetList, so the caller sees an empty department level.
                if (null == e) {
                    if (null != list) {
                        LogUtils.d(TAG, "getDepartment() 在线通讯录，数据获取成功");
                        baseContactsCallBack.GetList(list, "department");
                    }
                } else {
                    LogUtils.d(TAG, "getDepartment() 在线通讯录，数据获取失败：e.getCode()" + e.getCode() + "  e.getMessage()=" + e.getMessage());
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 获取组织架构（人员信息）
     *
     * @param object               部门ID
     * @param orgId                用户的组织机构
     * @param appId                用户的租户
     * @param txlrelease           用户的数据是测试环境还是发布环境
     * @param baseContactsCallBack 数据回调接口
     */
    public void getPerson(String object, String orgId, String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        LogUtils.d(TAG, "getPerson() object=" + object + " orgId=" + orgId + " appId=" + appId + "  txlrelease=" + txlrelease);

        // 1.建立查询关联
        AVQuery<AVObject> personQuery = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        // 2.设置查询的条件
        personQuery.whereEqualTo("orgId", orgId);
        personQuery.whereEqualTo("appId", appId);
        // getBase passes the department's objectId here, not its id field.
        personQuery.whereEqualTo("departmentId", object);
        // Including both pointer fields makes each returned relation row carry its department and
        // person objects, so the caller can read them without another query.
        personQuery.include("contactsDepartment" + txlrelease);
        personQuery.include("contactsPerson" + txlrelease);
        personQuery.orderByAscending("sort");
        personQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        personQuery.setMaxCacheAge(1471228928L);
        personQuery.limit(1000);
        // 3.执行查询
        personQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (null == e) {
                    if (null != list) {
                        LogUtils.d(TAG, "getPerson() 在线通讯录，数据获取成功");
                        baseContactsCallBack.GetList(list, "person");
                    }
                } else {
                    LogUtils.d(TAG, "getPerson() 在线通讯录，数据获取失败：e.getCode()" + e.getCode() + "  e.getMessage()=" + e.getMessage());
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 模糊搜索
     *
     * @param object               搜索的关键字
     * @param orgId                用户的组织机构
     * @param appId                用户的租户
     * @param txlrelease           是否是测试环境的数据
     * @param baseContactsCallBack 回调
     */
    public void searchPerson(String object, final String orgId, final String appId, final String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        AVQuery<AVObject> avQuery = new AVQuery<>("ContactsPerson" + txlrelease);    // 1  生成查询对象
        AVQuery<AVObject> avQuery2 = new AVQuery<>("ContactsPerson" + txlrelease);    // 2  生成查询对象
        AVQuery<AVObject> avQuery3 = new AVQuery<>("ContactsPerson" + txlrelease);    // 3  生成查询对象
        AVQuery<AVObject> avQuery4 = new AVQuery<>("ContactsPerson" + txlrelease);    // 4  生成查询对象
        // Each subquery matches the keyword as a substring of one field; with keyword "13", a
        // person matches if "13" appears in pinyinFirst, phoneNumber, name or pinyinAll.
        avQuery.whereContains("pinyinFirst", object);                                 // 1  模糊查询条件
        avQuery2.whereContains("phoneNumber", object);                                // 2  模糊查询条件
        avQuery3.whereContains("name", object);                                       // 3  模糊查询条件
        avQuery4.whereContains("pinyinAll", object);                                  // 4  模糊查询条件

        List<AVQuery<AVObject>> queryList = Arrays.asList(avQuery, avQuery2, avQuery3, avQuery4);
        // AVQuery.or unites the four subqueries, and the orgId and appId conditions added below
        // narrow that union for the combined query.
        AVQuery<AVObject> mainQuery = AVQuery.or(queryList);

        // 设置查询条件
        mainQuery.whereEqualTo("orgId", orgId);
        mainQuery.whereEqualTo("appId", appId);
        mainQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        mainQuery.setMaxCacheAge(1471228928L);
        // Only the first 10 matching people are kept, which also bounds the list that
        // searchRelevance later uses in whereContainedIn.
        mainQuery.limit(10);

        mainQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Null lists are only logged here. An error is reported as Error 404, as in
                // searchRelevance.
                if (null == e) {
                    Log.d("测试到了吗", "1233333333333333");
                    if (null != list) {
                        Log.d("测试到了吗", list.size() + "//1");
                        for (AVObject avObject : list) {
                            Log.d("测试到了吗", avObject.getString("name") + "//1");
                        }
                        // The relation query can only start once the people are known, because
                        // searchRelevance matches on these person objects.
                        searchRelevance(list, orgId, appId, txlrelease, baseContactsCallBack);
                    } else {
                        Log.d("测试到了吗", "124494565697874");
                    }
                } else {
                    Log.d("测试到了吗", "1111");
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 获取模糊搜索的联系人的关联信息（人员与部门）
     *
     * @param person               模糊搜索到的人员
     * @param orgId                用户的组织机构
     * @param appId                用户的租户
     * @param txlrelease           是否是测试环境的数据
     * @param baseContactsCallBack 回调
     */
    public void searchRelevance(List<AVObject> person, final String orgId, String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        AVQuery<AVObject> RelevenceQuery = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        // Selects relation rows whose person pointer is one of the found people; a person linked
        // to several departments yields one row for each, so the search list can hold more rows
        // than people. Unlike the other queries, no limit is set here.
        RelevenceQuery.whereContainedIn("contactsPerson" + txlrelease, person);
        RelevenceQuery.whereEqualTo("orgId", orgId);
        RelevenceQuery.whereEqualTo("appId", appId);
        RelevenceQuery.include("contactsDepartment" + txlrelease);
        RelevenceQuery.include("contactsPerson" + txlrelease);
        RelevenceQuery.orderByAscending("sort");
        RelevenceQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        RelevenceQuery.setMaxCacheAge(1471228928L);
        RelevenceQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (null == e) {
                    if (null != list) {
                        Log.d("测试到了吗", list.size() + "//2");
                        baseContactsCallBack.GetList(list, "search");
                    }
                } else {
                    baseContactsCallBack.Error("", 404);
                }

            }
        });
    }

    /**
     * 个人信息（人员与部门）
     *
     * @param username             用户名称
     * @param orgId                用户的组织机构
     * @param appId                用户的租户
     * @param txlrelease           是否是测试环境的数据
     * @param baseContactsCallBack 回调
     */
    public void personalInformation(String username, String orgId, String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        AVQuery<AVObject> RelevenceQuery = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        // Unlike the other queries, this one sets no cache policy and so uses the SDK default; its
        // rows are ordered by sort descending.
        RelevenceQuery.whereEqualTo("username", username);
        RelevenceQuery.whereEqualTo("orgId", orgId);
        RelevenceQuery.whereEqualTo("appId", appId);
        RelevenceQuery.include("contactsDepartment" + txlrelease);
        RelevenceQuery.include("contactsPerson" + txlrelease);
        RelevenceQuery.orderByDescending("sort");
        RelevenceQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (null == e) {
                    // An empty result triggers neither GetList nor Error, so the caller gets no
                    // callback when the user has no rows.
                    if (null != list && list.size() > 0) {
                        baseContactsCallBack.GetList(list, "information");
                    }
                } else {
                    baseContactsCallBack.Error("", 404);
                }

            }
        });
    }

    /**
     * 获取已经齐能群成员
     * <p>
     * 去leanCloud后台查询类“UserGroup”里的信息
     *
     * @param username             用户名称
     * @param orgId                用户的组织机构
     * @param appId                用户的租户
     * @param groupType            群组类型
     * @param baseContactsCallBack 回调
     */
    public void getGroup(String username, String orgId, String appId, String groupType, final Context context, final BaseContactsCallBack baseContactsCallBack) {
        LogUtils.d(TAG, "getGroup() username=" + username + " orgId=" + orgId + " appId=" + appId + "  groupType=" + groupType);

        // 1.建立查询关联
        final AVQuery<AVObject> groupQuery = new AVQuery<>("UserGroup");
        // 2.设置查询的条件
        groupQuery.whereEqualTo("username", username);
        groupQuery.whereEqualTo("orgId", orgId);
        groupQuery.whereEqualTo("appId", appId);
        // Only groups that have a member2 field are returned.
        groupQuery.whereExists("member2");
        groupQuery.whereEqualTo("groupType", groupType);
        // CACHE_THEN_NETWORK can call done twice, first with the cached result and then with the
        // network result, so GetList with the group tag may fire twice for one call.
        groupQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);
        groupQuery.setMaxCacheAge(1471228928L);
        groupQuery.orderByDescending("createdAt");
        groupQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> list, AVException e) {
                if (null == e) {
                    if (null != list) {
                        Log.d("缓存数据来没来啊", "111111");
                        baseContactsCallBack.GetList(list, "group");
                    }
                } else {
                    // 异常的时候如果没有缓存数据且没有网络
                    if (!groupQuery.hasCachedResult() && !ImHelper.getInstance().isNetWork(context)) {
                        Log.d("缓存数据来没来啊", "99999" + e.getCode());
                        baseContactsCallBack.Error("", 404);
                    } else {
                        Log.d("缓存数据来没来啊", "8888");
                    }
                }
            }
        });
    }

}
