/*
 * Persists the app's login flags, user details, page tracking, timestamps, ad flags, layout sizes
 * and many cached text blobs as key/value pairs in one private preference file. Every setter goes
 * through one of four put overloads, each opening its own editor and applying it at once, and
 * every getter reads the same key with a fixed default. No key is used for two types, which
 * matters because the preference store throws ClassCastException when a key holding one type is
 * read as another. delete wipes the whole file, after which each getter returns its default.
 */
package com.telrolix.android.local.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrolix.android.local.AppDataSource;

/**
 * AppDataSource kept in one SharedPreferences file. Each getter and its setter share a key; an
 * unset value reads as "", false, 0 or, for the user id, "0".
 */
public class AppPreferenceDataSource implements AppDataSource {
    /**
     * Names the backing file; a different name would start from an empty file and leave the values
     * written under this one unread.
     */
    private static final String PREF_NAME = "telrolix_app_pref";
    /**
     * Android hands out one SharedPreferences object per file name within a process, so separate
     * instances of this class read and write the same in-memory values.
     */
    private final SharedPreferences prefs;

    public AppPreferenceDataSource(Context context) {
        // MODE_PRIVATE keeps the file readable and writable only by this app.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory map at once, so a getter called straight after sees the new
     * value, and writes to disk in the background. Each put commits alone, so several setters in a
     * row are separate writes and not one atomic change. Passing null as the value removes the
     * key, so the getter then returns its default.
     */
    private void put(String key, String value) { prefs.edit().putString(key, value).apply(); }
    /**
     * Boolean callers such as setDisclaimerStatus and setIsTopicSubscribed reach this overload by
     * unboxing, so a null argument throws NullPointerException before anything is written.
     */
    private void put(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    /**
     * setNotify passes an Integer that is unboxed to reach this overload, with the same
     * NullPointerException on null.
     */
    private void put(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    /**
     * Long session, refresh, page-in and game values arrive boxed and are unboxed here; their
     * getters default to 0L, so a stored 0 reads the same as never set.
     */
    private void put(String key, long value) { prefs.edit().putLong(key, value).apply(); }

    /**
     * Guest login and full login are two separate flags, and setting one leaves the other as it
     * was.
     */
    @Override public boolean isGuestLoggedIn() { return prefs.getBoolean("guest_logged_in", false); }
    @Override public void saveIsGuestLoggedIn(boolean guestLogin) { put("guest_logged_in", guestLogin); }
    @Override public boolean isLoggedIn() { return prefs.getBoolean("logged_in", false); }
    @Override public void saveIsLoggedIn(boolean loginStatus) { put("logged_in", loginStatus); }
    @Override public Boolean isDisclaimerAccepted() { return prefs.getBoolean("disclaimer_accepted", false); }
    @Override public void setDisclaimerStatus(Boolean disclaimerStatus) { put("disclaimer_accepted", disclaimerStatus); }
    @Override public String getUserType() { return prefs.getString("user_type", ""); }
    @Override public void setUserType(String userType) { put("user_type", userType); }
    @Override public String getPage() { return prefs.getString("page", ""); }
    @Override public void setPage(String page) { put("page", page); }
    @Override public boolean isShownIntro() { return prefs.getBoolean("shown_intro", false); }
    @Override public void setShownIntro(boolean shownIntro) { put("shown_intro", shownIntro); }
    /**
     * clear removes every key in this file, including tokens, caches and the user id, so
     * afterwards getUserId returns "0" and every other getter returns its default.
     */
    @Override public void delete() { prefs.edit().clear().apply(); }
    /**
     * An unset token reads as an empty string, not null, so callers must test for emptiness to
     * tell that no token is stored.
     */
    @Override public String getAccessToken() { return prefs.getString("access_token", ""); }
    @Override public void setAccessToken(String accessToken) { put("access_token", accessToken); }
    /**
     * Previous screen and current page are separate keys with no link between them, so updating
     * both takes two writes.
     */
    @Override public String getPreviousScreen() { return prefs.getString("previous_screen", ""); }
    @Override public void setPreviousScreen(String previousScreen) { put("previous_screen", previousScreen); }
    @Override public String getCurrentPage() { return prefs.getString("current_page", ""); }
    @Override public void setCurrentPage(String currentScreen) { put("current_page", currentScreen); }
    /**
     * getInt returns a primitive that is boxed to Integer, so this getter and the other boxed ones
     * never return null.
     */
    @Override public Integer getNotificationId() { return prefs.getInt("notification_id", 0); }
    @Override public void setNotificationId(int notificationId) { put("notification_id", notificationId); }
    @Override public String getMessage() { return prefs.getString("message", ""); }
    @Override public void setMessage(String message) { put("message", message); }
    @Override public boolean isInstallEvent() { return prefs.getBoolean("install_event", false); }
    @Override public void saveInstallEvent(boolean installEvent) { put("install_event", installEvent); }
    @Override public String getUpcomingEvent() { return prefs.getString("upcoming_event", ""); }
    @Override public void setUpcomingEvent(String upcomingEvent) { put("upcoming_event", upcomingEvent); }
    /**
     * Session start and end are written independently, each with its own apply.
     */
    @Override public void setSessionStart(Long session) { put("session_start", session); }
    @Override public Long getSessionStart() { return prefs.getLong("session_start", 0L); }
    @Override public void setSessionEnd(Long session) { put("session_end", session); }
    @Override public Long getSessionEnd() { return prefs.getLong("session_end", 0L); }
    /**
     * Event, section, row and seat values are separate string keys, each reading back as empty
     * until it is set.
     */
    @Override public void setEventId(String eventId) { put("event_id", eventId); }
    @Override public String getEventId() { return prefs.getString("event_id", ""); }
    @Override public void setSectionId(String sectionId) { put("section_id", sectionId); }
    @Override public String getSectionId() { return prefs.getString("section_id", ""); }
    @Override public void setRowId(String rowId) { put("row_id", rowId); }
    @Override public String getRowId() { return prefs.getString("row_id", ""); }
    @Override public void setSeatId(String seatId) { put("seat_id", seatId); }
    @Override public String getSeatId() { return prefs.getString("seat_id", ""); }
    @Override public void setSectionClass(String sectionClass) { put("section_class", sectionClass); }
    @Override public String getSectionClass() { return prefs.getString("section_class", ""); }
    @Override public void setDeliveryMethod(String deliveryMethod) { put("delivery_method", deliveryMethod); }
    @Override public String getDeliveryMethod() { return prefs.getString("delivery_method", ""); }
    @Override public void setSectionTitle(String sectionTitle) { put("section_title", sectionTitle); }
    @Override public String getSectionTitle() { return prefs.getString("section_title", ""); }
    /**
     * Timestamps are kept as the text they are given; an unset one reads as an empty string, which
     * Utils.calculateTimeDifference would fail to parse with NumberFormatException.
     */
    @Override public void setLastUpdateTimestamp(String timestamp) { put("last_update_timestamp", timestamp); }
    @Override public String getLastUpdateTimestamp() { return prefs.getString("last_update_timestamp", ""); }
    @Override public void setLastDescUpdateTimestamp(String timestamp) { put("last_desc_update_timestamp", timestamp); }
    @Override public String getLastDescUpdateTimestamp() { return prefs.getString("last_desc_update_timestamp", ""); }
    /**
     * The refresh flag and the refresh time are independent keys, so changing one leaves the other
     * as it was.
     */
    @Override public void setIsRefresh(boolean isRefresh) { put("refresh", isRefresh); }
    @Override public boolean isRefresh() { return prefs.getBoolean("refresh", false); }
    @Override public void setRefreshTime(Long time) { put("refresh_time", time); }
    @Override public Long getRefreshTime() { return prefs.getLong("refresh_time", 0L); }
    @Override public void setPageInTime(Long time) { put("page_in_time", time); }
    @Override public Long getPageInTime() { return prefs.getLong("page_in_time", 0L); }
    /**
     * Location and order ids are stored as text, and an empty string means none has been set.
     */
    @Override public void setLocationId(String locationId) { put("location_id", locationId); }
    @Override public String getLocationId() { return prefs.getString("location_id", ""); }
    @Override public void setOrderId(String orderId) { put("order_id", orderId); }
    @Override public String getOrderId() { return prefs.getString("order_id", ""); }
    /**
     * SharedPreferences loads its whole file into memory, so every cached string stored through
     * these setters stays in memory alongside the small flags.
     */
    @Override public void setEventListCache(String eventCache) { put("event_list_cache", eventCache); }
    @Override public String getEventListCache() { return prefs.getString("event_list_cache", ""); }
    @Override public void setHomeCache(String homeCache) { put("home_cache", homeCache); }
    @Override public String getHomeCache() { return prefs.getString("home_cache", ""); }
    @Override public void setDucksCache(String ducksCache) { put("ducks_cache", ducksCache); }
    @Override public String getDucksCache() { return prefs.getString("ducks_cache", ""); }
    @Override public void setTabSelection(String tabSelection) { put("tab_selection", tabSelection); }
    @Override public String getTabSelection() { return prefs.getString("tab_selection", ""); }
    @Override public void setFCMId(String fcmId) { put("fcmid", fcmId); }
    @Override public String getFCMId() { return prefs.getString("fcmid", ""); }
    @Override public void setTeamList(String teamList) { put("team_list", teamList); }
    @Override public String getTeamList() { return prefs.getString("team_list", ""); }
    @Override public void setHomeTeam(String homeTeam) { put("home_team", homeTeam); }
    @Override public String getHomeTeam() { return prefs.getString("home_team", ""); }
    /**
     * The game id is a Long, and a stored 0 cannot be told apart from an unset id.
     */
    @Override public void setGameId(Long gameId) { put("game_id", gameId); }
    @Override public Long getGameId() { return prefs.getLong("game_id", 0L); }
    @Override public void setTicketCache(String ticketCache) { put("ticket_cache", ticketCache); }
    @Override public String getTicketCache() { return prefs.getString("ticket_cache", ""); }
    /**
     * Latitude and longitude are kept as text exactly as given, with no parsing or range check.
     */
    @Override public void setLatitude(String latitude) { put("latitude", latitude); }
    @Override public String getLatitude() { return prefs.getString("latitude", ""); }
    @Override public void setLongitude(String longitude) { put("longitude", longitude); }
    @Override public String getLongitude() { return prefs.getString("longitude", ""); }
    @Override public void setUniqueSeatId(String uniqueSeatId) { put("unique_seat_id", uniqueSeatId); }
    @Override public String getUniqueSeatId() { return prefs.getString("unique_seat_id", ""); }
    @Override public void setUpcomeEventId(String upcomeEventId) { put("upcome_event_id", upcomeEventId); }
    @Override public String getUpcomeEventId() { return prefs.getString("upcome_event_id", ""); }
    /**
     * notify is the only setter here that takes an Integer; its getter defaults to 0.
     */
    @Override public void setNotify(Integer notify) { put("notify", notify); }
    @Override public Integer getNotify() { return prefs.getInt("notify", 0); }
    @Override public void setUserRequest(String userRequest) { put("user_request", userRequest); }
    @Override public String getUserRequest() { return prefs.getString("user_request", ""); }
    @Override public void setArenaCache(String arenaCache) { put("arena_cache", arenaCache); }
    @Override public String getArenaCache() { return prefs.getString("arena_cache", ""); }
    /**
     * getPreOrder boxes a primitive read, so it returns false and never null when the key is
     * unset.
     */
    @Override public void setPreOrder(boolean preOrder) { put("pre_order", preOrder); }
    @Override public Boolean getPreOrder() { return prefs.getBoolean("pre_order", false); }
    /**
     * The key spelling differs from the method name. Values are found only by the exact key
     * string, so changing it would leave data already saved under the old key unread.
     */
    @Override public void setPremiumDiningBx(String premiumDiningCache) { put("premium_dinning_bx", premiumDiningCache); }
    @Override public String getPremiumDiningBx() { return prefs.getString("premium_dinning_bx", ""); }
    @Override public void setPremiumDiningJD(String premiumDiningCache) { put("premium_dinning_jd", premiumDiningCache); }
    @Override public String getPremiumDiningJD() { return prefs.getString("premium_dinning_jd", ""); }
    @Override public void setPlanYourVisitCache(String planYourVisitsCache) { put("plan_your_visit_cache", planYourVisitsCache); }
    @Override public String getPlanYourVisitCache() { return prefs.getString("plan_your_visit_cache", ""); }
    @Override public void setParkingCache(String parkingCache) { put("parking_cache", parkingCache); }
    @Override public String getParkingCache() { return prefs.getString("parking_cache", ""); }
    /**
     * Email and name are stored as text exactly as given; an unset one reads as an empty string.
     */
    @Override public void setEmail(String email) { put("email", email); }
    @Override public String getEmail() { return prefs.getString("email", ""); }
    @Override public void setName(String name) { put("name", name); }
    @Override public String getName() { return prefs.getString("name", ""); }
    /**
     * Reads false when unset, so a fresh install or a cleared file counts as not subscribed.
     */
    @Override public void setIsTopicSubscribed(Boolean isSubscribed) { put("is_topic_subscribed", isSubscribed); }
    @Override public Boolean getIsTopicSubscribed() { return prefs.getBoolean("is_topic_subscribed", false); }
    @Override public void setFaceId(boolean faceId) { put("face_id", faceId); }
    @Override public Boolean getFaceId() { return prefs.getBoolean("face_id", false); }
    @Override public void setMemberId(String memberId) { put("member_id", memberId); }
    @Override public String getMemberId() { return prefs.getString("member_id", ""); }
    /**
     * Tip enabled and custom tip enabled are two flags, each false until set, while the tip amount
     * and percentage are stored as text.
     */
    @Override public void setTipEnabled(boolean tipEnabled) { put("tip_enabled", tipEnabled); }
    @Override public Boolean getTipEnabled() { return prefs.getBoolean("tip_enabled", false); }
    @Override public void setCustomTipEnabled(boolean customTipEnabled) { put("custom_tip_enabled", customTipEnabled); }
    @Override public Boolean getCustomTipEnabled() { return prefs.getBoolean("custom_tip_enabled", false); }
    @Override public String getTipAmount() { return prefs.getString("tip_amount", ""); }
    @Override public void setTipAmount(String amount) { put("tip_amount", amount); }
    /**
     * Sizes are plain ints with 0 as the unset value, so any reader dividing by a width or height
     * needs the value set first.
     */
    @Override public void setRinkWidth(int rinkWidth) { put("rink_width", rinkWidth); }
    @Override public Integer getRinkWidth() { return prefs.getInt("rink_width", 0); }
    @Override public void setRinkHeight(int rinkHeight) { put("rink_height", rinkHeight); }
    @Override public Integer getRinkHeight() { return prefs.getInt("rink_height", 0); }
    @Override public void setScreenWidth(int screenWidth) { put("screen_width", screenWidth); }
    @Override public Integer getScreenWidth() { return prefs.getInt("screen_width", 0); }
    @Override public void setScreenHeight(int screenHeight) { put("screen_height", screenHeight); }
    @Override public Integer getScreenHeight() { return prefs.getInt("screen_height", 0); }
    @Override public void setPopMessage(String popMessage) { put("pop_message", popMessage); }
    @Override public String getPopMessage() { return prefs.getString("pop_message", ""); }
    /**
     * A null user id removes the key, so the getter falls back to its default rather than
     * returning null.
     */
    @Override public void setUserId(String userId) { put("user_id", userId); }
    @Override public String getUserId() { return prefs.getString("user_id", "0"); }
    @Override public void setOrderGuid(String orderGuid) { put("order_guid", orderGuid); }
    @Override public String getOrderGuid() { return prefs.getString("order_guid", ""); }
    @Override public void setTipPercentage(String percentage) { put("tip_percentage", percentage); }
    @Override public String getTipPercentage() { return prefs.getString("tip_percentage", ""); }
    @Override public void setNewsListCache(String newsCache) { put("news_list_cache", newsCache); }
    @Override public String getNewsListCache() { return prefs.getString("news_list_cache", ""); }
    @Override public void setVideoListCache(String videoListCache) { put("video_list_cache", videoListCache); }
    @Override public String getVideoListCache() { return prefs.getString("video_list_cache", ""); }
    @Override public void setContactusCache(String contactusCache) { put("contactus_cache", contactusCache); }
    @Override public String getContactusCache() { return prefs.getString("contactus_cache", ""); }
    @Override public void setMoreCache(String moreCache) { put("more_cache", moreCache); }
    @Override public String getMoreCache() { return prefs.getString("more_cache", ""); }
    @Override public void setSupportCache(String supportCache) { put("support_cache", supportCache); }
    @Override public String getSupportCache() { return prefs.getString("support_cache", ""); }
    /**
     * This token has its own key, separate from access_token, and delete clears both.
     */
    @Override public void setTMAccessToken(String tmAccessToken) { put("tmaccess_token", tmAccessToken); }
    @Override public String getTMAccessToken() { return prefs.getString("tmaccess_token", ""); }
    @Override public void setTapIn2Name(String tapIn2Name) { put("tap_in2_name", tapIn2Name); }
    @Override public String getTapIn2Name() { return prefs.getString("tap_in2_name", ""); }
    @Override public void setTapIn2Email(String tapIn2Email) { put("tap_in2_email", tapIn2Email); }
    @Override public String getTapIn2Email() { return prefs.getString("tap_in2_email", ""); }
    /**
     * The two ad-shown flags use separate keys and default to false.
     */
    @Override public void setLastInterAdShownStatus(Boolean adShown) { put("last_inter_ad_shown_status", adShown); }
    @Override public Boolean getLastInterAdShownStatus() { return prefs.getBoolean("last_inter_ad_shown_status", false); }
    @Override public void setLastAdShownStatus(Boolean adShown) { put("last_ad_shown_status", adShown); }
    @Override public Boolean getLastAdShownStatus() { return prefs.getBoolean("last_ad_shown_status", false); }
    /**
     * The section caches from here down follow one pattern: one string per key, an empty default,
     * and a separate apply for each write.
     */
    @Override public String getConcessionSegmentCache() { return prefs.getString("concession_segment_cache", ""); }
    @Override public void setConcessionSegmentCache(String concessionSegmentCache) { put("concession_segment_cache", concessionSegmentCache); }
    @Override public String getClubLevelCache() { return prefs.getString("club_level_cache", ""); }
    @Override public void setClubLevelCache(String clubLevelCache) { put("club_level_cache", clubLevelCache); }
    @Override public String getPlazaLevelCache() { return prefs.getString("plaza_level_cache", ""); }
    @Override public void setPlazaLevelCache(String plazaLevelCache) { put("plaza_level_cache", plazaLevelCache); }
    @Override public String getTerraceLevelCache() { return prefs.getString("terrace_level_cache", ""); }
    @Override public void setTerraceLevelCache(String terraceLevelCache) { put("terrace_level_cache", terraceLevelCache); }
    @Override public String getTransportationCache() { return prefs.getString("transportation_cache", ""); }
    @Override public void setTransportationCache(String transportationCache) { put("transportation_cache", transportationCache); }
    @Override public String getParkingDirectionCache() { return prefs.getString("parking_direction_cache", ""); }
    @Override public void setParkingDirectionCache(String parkingDirectionCache) { put("parking_direction_cache", parkingDirectionCache); }
    @Override public String getExploreHondaCenterCache() { return prefs.getString("explore_honda_center_cache", ""); }
    @Override public void setExploreHondaCenterCache(String exploreHondaCenterCache) { put("explore_honda_center_cache", exploreHondaCenterCache); }
    @Override public String getNavigateToHondaCenterCache() { return prefs.getString("navigate_to_honda_center_cache", ""); }
    @Override public void setNavigateToHondaCenterCache(String navigateToHondaCenterCache) { put("navigate_to_honda_center_cache", navigateToHondaCenterCache); }
    /**
     * This is the last entry. Any new value needs a key that no other type uses in this file, or
     * reading it throws ClassCastException.
     */
    @Override public String getStandingList() { return prefs.getString("standing_list", ""); }
    @Override public void setStandingList(String standingList) { put("standing_list", standingList); }
}
