/*
 * Parses one engine event into fields exposed by getters for BMediaNative.onCallBackEvent; the
 * event is a JSON object whose evtType selects how its nested content string is read. The
 * top-level evtType, statusCode, message and content are read for every event, and optInt and
 * optString give 0 or an empty string when a key is missing. Only the type-specific fields of the
 * parsed type are filled, and the rest keep their defaults.
 */
package com.evvilio.rtc.internal;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaEvent {
    private String message;
    private int eventType;
    private int statusCode;
    private String content;
    private String channelId;
    private String userId;
    private String videoUserId;
    private String volumeUsers;
    private int totalVolume;
    /**
     * Both lists start empty and are refilled only by a successful 10009 or 10010 parse.
     */
    List<String> joinedUsers = new LinkedList<>();
    List<String> offlineUsers = new LinkedList<>();
    private int width;
    private int height;
    private String filePath;
    private int soundId;

    private int sourceType, status;

    public String getVolumeUsers() {
        return volumeUsers;
    }

    public int getTotalVolume() {
        return totalVolume;
    }

    public List<String> getJoinedUsers() {
        return joinedUsers;
    }

    public List<String> getOfflineUsers() {
        return offlineUsers;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getSoundId() {
        return soundId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getStatus() {
        return status;
    }

    public String getVideoUserId() {
        return videoUserId;
    }

    public int getEventType() {
        return eventType;
    }

    public int getStatusCode() {
        return statusCode;
    }


    /**
     * Throws if text is not JSON. For the types that have a case, content must itself hold a JSON
     * object; an empty or malformed content string makes new JSONObject throw out of parse after
     * the top-level fields are already set.
     */
    public void parse(String text) throws Exception {
        JSONObject jsonObject = new JSONObject(text);
        this.message = jsonObject.optString("message");
        this.eventType = jsonObject.optInt("evtType");
        this.statusCode = jsonObject.optInt("statusCode");
        this.content = jsonObject.optString("content");

        switch (eventType) {
            case 10006:{
                JSONObject contentObject = new JSONObject(content);
                this.channelId = contentObject.optString("channelid");
                this.userId = contentObject.optString("userid");
                break;
            }
            case 10013: {
                JSONObject contentObject = new JSONObject(content);
                this.videoUserId = contentObject.optString("userid");
                this.width = contentObject.optInt("width");
                this.height = contentObject.optInt("height");
                break;
            }
            case 10017:
            case 10018: {//音频播放时触发
                JSONObject contentObject = new JSONObject(content);
                this.filePath = contentObject.optString("filePath");
                this.soundId = contentObject.optInt("soundId");
                break;
            }
            case 10021:{
                JSONObject contentObject = new JSONObject(content);
                this.sourceType = contentObject.optInt("sourceType");
                this.status = contentObject.optInt("status");
                break;
            }
            case 10009: {
                JSONObject contentObject = new JSONObject(content);
                // optString turns the users value into text, so it may be a JSON array or a string
                // holding one; both parse below.
                String users = contentObject.optString("users");
                try {

                    // The list is cleared only after the array parses, so a malformed list leaves
                    // the earlier entries in place. For example, users ["a","b"] yields
                    // joinedUsers [a, b].
                    JSONArray jsonArray = new JSONArray(users);
                    joinedUsers.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        joinedUsers.add(jsonArray.getString(i));
                    }
                } catch (JSONException e){
                    // a malformed user list is ignored
                }

                break;
            }
            case 10010: {
                JSONObject contentObject = new JSONObject(content);
                String users = contentObject.optString("users");
                try {

                    JSONArray jsonArray = new JSONArray(users);
                    offlineUsers.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        offlineUsers.add(jsonArray.getString(i));
                    }
                } catch (JSONException e){
                    // a malformed user list is ignored
                }

                break;
            }
            case 10011: {//喊话音量
                JSONObject contentObject = new JSONObject(content);
                this.totalVolume = contentObject.optInt("totalVolume");
                // Per-user volumes are kept as the raw users text and are not parsed here.
                this.volumeUsers = contentObject.optString("users");
                break;
            }
        }
    }
}
