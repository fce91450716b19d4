/*
 * Lets a web page in a BridgeWebView drive friend, conversation, receive-option and group
 * operations of the Tencent IM SDK by calling named bridge handlers. The constructor registers
 * every handler at once, so the page can call any of them as soon as the object exists. Each
 * request takes the same path: the page's JSON string is parsed with fastjson, and its fields are
 * copied into SDK arguments such as ID lists, search params or info objects. The SDK then runs the
 * operation asynchronously. Its callback turns any returned SDK objects into JSON and answers
 * through setResult with the CallBackFunction captured for that request.
 */
package com.lormemex.cxh.uni.h5;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormemex.cxh.uni.BaseBridgeHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberSearchParam;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers one named JS bridge handler per IM operation on the given WebView. Each handler parses
 * the page's JSON string, calls the Tencent IM SDK, and answers through setResult: 200 on success,
 * 201 on failure with the SDK error code and description appended. Every handler writes its
 * CallBackFunction into the same inherited callback field, so that field only holds the function
 * of the most recent request from any handler; the SDK replies therefore answer the function of
 * their own request.
 */
public class IMBridgeHelper extends BaseBridgeHelper {
    private static final String TAG = IMBridgeHelper.class.getName();    //日志输出标志
    private Context context;
    /**
     * The WebView that every handler is registered on; it must be set before any register method
     * runs, because each one dereferences it straight away.
     */
    private BridgeWebView mWebView;

    /**
     * Both fields are assigned before the register calls because those calls use mWebView. Each
     * call registers a different handler name, so the page sees the same set of handlers whatever
     * order the calls run in.
     */
    public IMBridgeHelper(Context context, BridgeWebView webView) {
        this.context = context;
        this.mWebView = webView;
        getConversation();
        getIMFriendInfo();
        setIMFriendInfo();
        getC2CReceiveMessageOpt();
        setC2CReceiveMessageOpt();
        pinConversation();
        deleteFromFriendList();
        getGroupsInfo();
        getGroupMemberList();
        kickGroupMember();
        searchGroupMembers();
        quitGroup();
        dismissGroup();
        setGroupInfo();
        setGroupReceiveMessageOpt();
        getIMFriendList();
        inviteUserToGroup();
        addToBlackList();
    }

    /**
     * Expects a JSON object with "userId". That single ID is wrapped in a one-element list because
     * the SDK takes a list. The per-user operation results are not read: 200 is sent whenever the
     * SDK call as a whole succeeds.
     */
    public void addToBlackList() {
        mWebView.registerHandler("addToBlackList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                // There is no try block here, so a payload that is not a JSON object ends in an
                // exception out of the handler, and no 200 or 201 reply is sent.
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                String userID = obj.getString("userId");
                List<String> userIDList = new ArrayList<>();
                userIDList.add(userID);
                V2TIMManager.getFriendshipManager().addToBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                        setResult(function, 200, "添加用户到黑名单");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "添加用户到黑名单失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Expects {"groupID": ..., "userList": [...]}. Every element of userList is read with
     * getString, so a numeric ID such as 42 arrives at the SDK as "42".
     */
    public void inviteUserToGroup() {
        mWebView.registerHandler("inviteUserToGroup", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject res = (JSONObject) JSONObject.parse(data);
                String groupID = res.getString("groupID");
                List<String> inviteList = new ArrayList<>();

                // The "userList" key must be present; the loop reads its size with no null check.
                // An empty array reaches the SDK as an empty invite list.
                JSONArray jsonArray = res.getJSONArray("userList");
                for (int i = 0; i < jsonArray.size(); i++) {
                    inviteList.add(jsonArray.getString(i));
                }

                // The per-member operation results are discarded, and the page gets only a success
                // message with no data.
                V2TIMManager.getGroupManager().inviteUserToGroup(groupID, inviteList, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                        setResult(function, 200, "邀请好友进群");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "邀请好友进群失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });

    }

    /**
     * The incoming data string is not read, so any payload, even an empty one, returns the whole
     * friend list.
     */
    public void getIMFriendList() {
        mWebView.registerHandler("getIMFriendList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < v2TIMFriendInfos.size(); i++) {
                            // fastjson's toJSON builds a JSONObject from the bean's getters, so
                            // the page receives each friend's properties under their
                            // getter-derived names. An empty friend list still gives 200 with an
                            // empty array.
                            JSONObject json = (JSONObject) JSONObject.toJSON(v2TIMFriendInfos.get(i));
                            jsonArray.add(json);
                        }
                        setResult(function, 200, "获取好友列表", jsonArray);
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "获取好友列表失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Expects {"userId": ...} and deletes that one user. Parsing and the SDK call sit inside a try
     * block, so a parse failure is only printed and the page gets no reply.
     */
    public void deleteFromFriendList() {
        mWebView.registerHandler("deleteFromFriendList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                try {
                    JSONObject object = JSONObject.parseObject(data);
                    String userID = object.getString("userId");
                    List<String> userList = new ArrayList<>();
                    userList.add(userID);
                    // 2: delete the friendship on both sides
                    V2TIMManager.getFriendshipManager().deleteFromFriendList(userList, 2, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                        @Override
                        public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                            try {
                                JSONArray array = new JSONArray();
                                // Each operation result becomes {"userID", "code"}, so the page
                                // can check per-user result codes even though the overall reply is
                                // 200. For example, one deleted user gives
                                // [{"userID":"u1","code":<result code>}].
                                for (int i = 0; i < v2TIMFriendOperationResults.size(); i++) {
                                    V2TIMFriendOperationResult result = v2TIMFriendOperationResults.get(i);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("userID", result.getUserID());
                                    jsonObject.put("code", result.getResultCode());
                                    array.add(jsonObject);
                                }
                                setResult(function, 200, "删除好友成功", array);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            setResult(function, 201, "删除好友失败;code:" + i + ";desc:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects {"userId", "top", "type"}. The conversation ID is built from the user or group ID
     * plus a type prefix, and top decides between pinning and unpinning.
     */
    public void pinConversation() {
        mWebView.registerHandler("pinConversation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                try {
                    JSONObject object = JSON.parseObject(data);
                    String conversationID = object.getString("userId");
                    String status = object.getString("top");
                    // getIntValue returns 0 for a missing "type", so a request without it is
                    // treated as a one-to-one conversation.
                    int type = object.getIntValue("type");
                    // Type 1 selects the group prefix, and any other value selects c2c. For
                    // example, {"userId":"abc","type":1} becomes "group_abc", and
                    // {"userId":"abc","type":2} becomes "c2c_abc".
                    if (type == 1) {
                        conversationID = String.format("group_%s", conversationID);
                    } else {
                        conversationID = String.format("c2c_%s", conversationID);
                    }
                    // Only a "top" value whose string form is "1" pins, which covers both "1" and
                    // the number 1. Any other value, including "true" or a missing key, passes
                    // false and unpins.
                    V2TIMManager.getConversationManager().pinConversation(conversationID, "1".equals(status), new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            setResult(function, 200, "设置消息置顶");
                        }

                        @Override
                        public void onError(int i, String s) {
                            setResult(function, 201, "设置消息置顶失败;code:" + i + ";desc:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects {"receive": int, "userid": [...]}. The key here is lower-case "userid", unlike the
     * "userId" used by the other friend handlers. The receive value goes to the SDK unchanged as
     * the option.
     */
    public void setC2CReceiveMessageOpt() {
        mWebView.registerHandler("setC2CReceiveMessageOpt", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                try {
                    JSONObject object = JSON.parseObject(data);
                    int opt = object.getIntValue("receive");
                    // "userid" must be present, since its size is read with no null check. Any
                    // exception up to the SDK call is caught and printed, with no reply to the
                    // page.
                    JSONArray array = object.getJSONArray("userid");
                    List<String> useridList = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        useridList.add(array.getString(i));
                    }
                    V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(useridList, opt, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            setResult(function, 200, "设置好友免打扰");
                        }

                        @Override
                        public void onError(int i, String s) {
                            setResult(function, 201, "设置好友免打扰失败;code:" + i + ";desc:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects {"groupID", "opt"}. A missing "opt" becomes 0 through getIntValue, and that 0 is
     * sent to the SDK as the option.
     */
    public void setGroupReceiveMessageOpt() {
        mWebView.registerHandler("setGroupReceiveMessageOpt", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                String groupID = obj.getString("groupID");
                int opt = obj.getIntValue("opt");
                V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupID, opt, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        setResult(function, 200, "设置群免打扰");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "设置群免打扰失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Unlike the other handlers, the payload is a bare JSON array of user IDs, e.g. ["u1","u2"],
     * not an object.
     */
    public void getC2CReceiveMessageOpt() {
        mWebView.registerHandler("getC2CReceiveMessageOpt", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                try {
                    JSONArray arr = JSON.parseArray(data);
                    List<String> useridList = new ArrayList<>();
                    for (int i = 0; i < arr.size(); i++) {
                        useridList.add(arr.getString(i));
                    }
                    V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(useridList, new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
                        @Override
                        public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {
                            try {
                                JSONArray array = new JSONArray();
                                // Each SDK entry is reduced to {"userId", "status"}, where status
                                // is the raw receive option the SDK reports. For the input above
                                // the reply holds two such objects.
                                for (int i = 0; i < v2TIMReceiveMessageOptInfos.size(); i++) {
                                    V2TIMReceiveMessageOptInfo opt = v2TIMReceiveMessageOptInfos.get(i);
                                    String userID = opt.getUserID();
                                    int status = opt.getC2CReceiveMessageOpt();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("userId", userID);
                                    jsonObject.put("status", status);
                                    array.add(jsonObject);
                                }
                                setResult(function, 200, "获取免打扰状态", array);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            setResult(function, 201, "获取免打扰状态失败;code:" + i + ";desc:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects {"userId", "remark"}. The friend info sent to the SDK always carries the user ID,
     * and it carries a remark only when one is given.
     */
    public void setIMFriendInfo() {
        mWebView.registerHandler("setIMFriendInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject object = JSON.parseObject(data);
                String userID = object.getString("userId");
                String remark = object.getString("remark");
                V2TIMFriendInfo info = new V2TIMFriendInfo();
                info.setUserID(userID);
                // An empty or missing remark is not set, so for {"userId":"u1","remark":""} the
                // SDK receives an info object holding only the user ID.
                if (!TextUtils.isEmpty(remark)) {
                    info.setFriendRemark(remark);
                }
                V2TIMManager.getFriendshipManager().setFriendInfo(info, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        setResult(function, 200, "修改成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "修改失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Expects {"userId": ...} and asks the SDK for that one user's friend info. The reply is an
     * array with one object per SDK result.
     */
    public void getIMFriendInfo() {
        mWebView.registerHandler("getIMFriendInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject object = JSON.parseObject(data);
                String userID = object.getString("userId");
                List<String> userList = new ArrayList<>();
                userList.add(userID);
                V2TIMManager.getFriendshipManager().getFriendsInfo(userList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < v2TIMFriendInfoResults.size(); i++) {
                                V2TIMFriendInfoResult result = v2TIMFriendInfoResults.get(i);
                                // The friend info and its user profile are dereferenced without
                                // null checks. An exception here or further down the loop is
                                // caught below and printed, and the page gets no reply.
                                V2TIMFriendInfo friendInfo = result.getFriendInfo();
                                V2TIMUserFullInfo info = friendInfo.getUserProfile();
                                // Starts from all getter-derived fields of the friend info, then
                                // adds the result info and relation. It also copies faceUrl and
                                // nickName from the nested profile to the top level of the same
                                // object.
                                JSONObject json = (JSONObject) JSONObject.toJSON(friendInfo);
                                json.put("resultInfo", result.getResultInfo());
                                json.put("relation", result.getRelation());
                                json.put("faceUrl", info.getFaceUrl());
                                json.put("nickName", info.getNickName());
                                jsonArray.add(json);
                            }
                            setResult(function, 200, "获取用户信息", jsonArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "修改失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Expects {"conversationID", "type"} and returns the SDK's conversation object as JSON. The ID
     * is prefixed with the same rule as pinConversation: type 1 gets "group_", any other value
     * gets "c2c_".
     */
    public void getConversation() {
        mWebView.registerHandler("getConversation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                String conversationID = obj.getString("conversationID");
                int type = obj.getIntValue("type");
                if (type == 1)
                    conversationID = String.format("group_%s", conversationID);
                else
                    conversationID = String.format("c2c_%s", conversationID);
                V2TIMManager.getConversationManager().getConversation(conversationID, new V2TIMValueCallback<V2TIMConversation>() {


                    @Override
                    public void onSuccess(V2TIMConversation v2TIMConversation) {
                        // The whole conversation bean is converted through its getters and sent
                        // back as a single object, not an array.
                        JSONObject json = (JSONObject) JSONObject.toJSON(v2TIMConversation);
                        setResult(function, 200, "获取会话属性", json);
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "获取会话属性失败;code:" + i + ";desc:" + s);
                    }
                });
            }

        });
    }

    /**
     * Expects {"groupId": ...}, with a lower-case "d", unlike the "groupID" key that the other
     * group handlers read. The one ID is wrapped in a list for the SDK.
     */
    public void getGroupsInfo() {
        mWebView.registerHandler("getGroupsInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                try {
                    JSONObject json = (JSONObject) JSONObject.parse(data);
                    String groupId = json.getString("groupId");
                    List<String> ids = new ArrayList<>();
                    ids.add(groupId);
                    V2TIMManager.getGroupManager().getGroupsInfo(ids, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                        @Override
                        public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                            try {
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < v2TIMGroupInfoResults.size(); i++) {
                                    V2TIMGroupInfoResult groupInfoResult = v2TIMGroupInfoResults.get(i);
                                    int resultCode = groupInfoResult.getResultCode();
                                    String resultMessage = groupInfoResult.getResultMessage();
                                    V2TIMGroupInfo groupInfo = groupInfoResult.getGroupInfo();
                                    // Each group's getter-derived fields are combined with the
                                    // per-group resultCode and resultMessage from the SDK result.
                                    JSONObject jsonObject = (JSONObject) JSONObject.toJSON(groupInfo);
                                    jsonObject.put("resultCode", resultCode);
                                    jsonObject.put("resultMessage", resultMessage);
                                    // customInfo is rebuilt to hold only "isTeamGroup". Putting it
                                    // under "customInfo" later replaces whatever toJSON produced
                                    // for that key, so no other custom keys reach the page.
                                    JSONObject customInfo = new JSONObject();
                                    Map<String, byte[]> ct = groupInfo.getCustomInfo();
                                    if (ct.containsKey("isTeamGroup")) {
                                        byte[] value = ct.get("isTeamGroup");
                                        if (value != null) {
                                            // The byte value becomes a String using the platform
                                            // default charset, which is UTF-8 on Android. A
                                            // missing key or a null value both yield "0".
                                            customInfo.put("isTeamGroup", new String(value));
                                        } else {
                                            customInfo.put("isTeamGroup", "0");
                                        }
                                    } else {
                                        customInfo.put("isTeamGroup", "0");
                                    }
                                    jsonObject.put("customInfo", customInfo);
                                    array.add(jsonObject);
                                }
                                setResult(function, 200, "获取群资料", array);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            setResult(function, 201, "获取群资料失败;code:" + i + ";desc:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects {"groupID", "filter", "nextSeq"}. Filter and nextSeq are read as strings, so both
     * JSON strings and numbers work: {"filter":"0"} and {"filter":0} both parse to 0.
     */
    public void getGroupMemberList() {
        mWebView.registerHandler("getGroupMemberList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                try {
                    JSONObject json = JSON.parseObject(data);
                    String groupID = json.getString("groupID");
                    String filter = json.getString("filter");
                    String nextSeq = json.getString("nextSeq");
                    // Integer.parseInt and Long.parseLong throw on a missing or non-numeric value.
                    // The outer catch prints that exception, and the page gets no reply.
                    V2TIMManager.getGroupManager().getGroupMemberList(groupID, Integer.parseInt(filter), Long.parseLong(nextSeq), new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                        @Override
                        public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                            // Only the member list from the SDK result is converted and returned,
                            // as an array with one getter-derived object per member.
                            List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos = v2TIMGroupMemberInfoResult.getMemberInfoList();
                            try {
                                JSONArray array = new JSONArray();
                                for (int i = 0; i < v2TIMGroupMemberFullInfos.size(); i++) {
                                    JSONObject jsonObject = (JSONObject) JSONObject.toJSON(v2TIMGroupMemberFullInfos.get(i));
                                    array.add(jsonObject);
                                }
                                setResult(function, 200, "获取群成员列表", array);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            setResult(function, 201, "获取群成员失败;code:" + i + ";desc:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects {"groupID", "memberList": [...], "reason"}. The members are copied into a string
     * list, and the reason is passed to the SDK as given, even when it is absent.
     */
    public void kickGroupMember() {
        mWebView.registerHandler("kickGroupMember", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                String groupID = obj.getString("groupID");
                // "memberList" must be present, because its size is read with no null check.
                JSONArray memberList = obj.getJSONArray("memberList");
                String reason = obj.getString("reason");
                List<String> kickMemberList = new ArrayList<>();
                for (int i = 0; i < memberList.size(); i++) {
                    kickMemberList.add(memberList.getString(i));
                }
                V2TIMManager.getGroupManager().kickGroupMember(groupID, kickMemberList, reason, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                        setResult(function, 200, "剔除群成员成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "剔除群成员失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    public void searchGroupMembers() {
        mWebView.registerHandler("searchGroupMembers", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                // The group ID and the search term are each wrapped in a one-element list.
                String groupID = obj.getString("groupID");
                String keyword = obj.getString("keyword");
                // getBoolean returns null for a missing key, which is why the flags are boxed
                // Booleans rather than primitives.
                Boolean isSearchMemberUserID = obj.getBoolean("isSearchMemberUserID");
                Boolean isSearchMemberNickName = obj.getBoolean("isSearchMemberNickName");
                Boolean isSearchMemberRemark = obj.getBoolean("isSearchMemberRemark");
                Boolean isSearchMemberNameCard = obj.getBoolean("isSearchMemberNameCard");
                List<String> groupIDList = new ArrayList<>();
                groupIDList.add(groupID);

                List<String> keywordList = new ArrayList<>();
                keywordList.add(keyword);
                V2TIMGroupMemberSearchParam param = new V2TIMGroupMemberSearchParam();
                param.setGroupIDList(groupIDList);
                param.setKeywordList(keywordList);
                // A flag that the page leaves out keeps the SDK's default.
                if (isSearchMemberNickName != null) param.setSearchMemberNickName(isSearchMemberNickName);
                if (isSearchMemberUserID != null) param.setSearchMemberUserID(isSearchMemberUserID);
                if (isSearchMemberRemark != null) param.setSearchMemberRemark(isSearchMemberRemark);
                if (isSearchMemberNameCard != null) param.setSearchMemberNameCard(isSearchMemberNameCard);

                // The SDK returns a map from group ID to matching members. The reply keeps the
                // same keys, each mapped to an array of member objects, e.g. {"g1":[{...},{...}]}.
                // An empty map gives 200 with {}.
                V2TIMManager.getGroupManager().searchGroupMembers(param, new V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>>() {
                    @Override
                    public void onSuccess(HashMap<String, List<V2TIMGroupMemberFullInfo>> stringListHashMap) {
                        JSONObject result = new JSONObject();
                        for (String key : stringListHashMap.keySet()) {
                            List<V2TIMGroupMemberFullInfo> members = stringListHashMap.get(key);
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < members.size(); i++) {
                                V2TIMGroupMemberFullInfo member = members.get(i);
                                JSONObject json = (JSONObject) JSONObject.toJSON(member);
                                array.add(json);
                            }
                            result.put(key, array);
                        }
                        setResult(function, 200, "搜索群成员", result);
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "搜索群成员失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Expects {"groupID": ...}. This handler calls quitGroup on the V2TIMManager instance itself,
     * not on the group manager, and it answers with a message only.
     */
    public void quitGroup() {
        mWebView.registerHandler("quitGroup", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                String groupID = obj.getString("groupID");
                V2TIMManager.getInstance().quitGroup(groupID, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        setResult(function, 200, "退出群聊");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "退出群失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Same payload shape as quitGroup. dismissGroup is also called on the V2TIMManager instance,
     * and the reply holds no data.
     */
    public void dismissGroup() {
        mWebView.registerHandler("dismissGroup", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                String groupID = obj.getString("groupID");
                V2TIMManager.getInstance().dismissGroup(groupID, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        setResult(function, 200, "解散群聊");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "解散群聊失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }

    /**
     * Expects {"groupID", "groupName", "groupFace"}. The group ID is always set, while the name
     * and face URL are set only when non-empty.
     */
    public void setGroupInfo() {
        mWebView.registerHandler("setGroupInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callback = function;
                JSONObject obj = (JSONObject) JSONObject.parse(data);
                String groupID = obj.getString("groupID");
                String groupName = obj.getString("groupName");
                String groupFace = obj.getString("groupFace");
                V2TIMGroupInfo info = new V2TIMGroupInfo();
                info.setGroupID(groupID);
                // For example, {"groupID":"g1","groupName":"","groupFace":"x"} sends an info
                // object with only the group ID and face URL set.
                if (!TextUtils.isEmpty(groupName)) {
                    info.setGroupName(groupName);
                }
                if (!TextUtils.isEmpty(groupFace)) {
                    info.setFaceUrl(groupFace);
                }
                V2TIMManager.getGroupManager().setGroupInfo(info, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        setResult(function, 200, "修改群资料");
                    }

                    @Override
                    public void onError(int i, String s) {
                        setResult(function, 201, "修改群资料失败;code:" + i + ";desc:" + s);
                    }
                });
            }
        });
    }
}
