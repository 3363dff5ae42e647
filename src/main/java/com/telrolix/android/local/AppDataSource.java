/*
 * Declares a key-value style contract of paired setters and getters for app state such as login
 * flags, identifiers, tokens, timestamps, dimensions and cached text blocks. Callers store a value
 * through a setter and read it back through the matching getter. Nothing here links one pair to
 * another, so any coupling, and whatever delete clears, comes from the implementing class.
 */
package com.telrolix.android.local;

/**
 * Every method is abstract with no default body, so a new implementation must supply all of them,
 * and adding a method here forces a change in each implementation.
 */
public interface AppDataSource {
    //Global Configurations
    boolean isGuestLoggedIn();
    void saveIsGuestLoggedIn(boolean guestLogin);
    boolean isLoggedIn();
    void saveIsLoggedIn(boolean loginStatus);
    /**
     * The boxed Boolean return lets an implementation return null, so unboxing it straight into a
     * boolean would throw NullPointerException when nothing was stored.
     */
    Boolean isDisclaimerAccepted();
    void setDisclaimerStatus(Boolean disclaimerStatus);
    String getUserType();
    void setUserType(String userType);
    String getPage();
    void setPage(String page);
    boolean isShownIntro();
    void setShownIntro(boolean shownIntro);
    /**
     * Delete takes no key, so it acts on the source as a whole rather than on a single value.
     */
    void delete();
    String getAccessToken();
    void setAccessToken(String accessToken);
    String getPreviousScreen();
    void setPreviousScreen(String previousScreen);
    String getCurrentPage();
    void setCurrentPage(String currentScreen);
    /**
     * The setter takes a primitive int but the getter returns Integer, so a reader must handle
     * null before arithmetic even though a stored value can never be null.
     */
    Integer getNotificationId();
    void setNotificationId(int notificationId);
    String getMessage();
    void setMessage(String message);
    boolean isInstallEvent();
    void saveInstallEvent(boolean installEvent);
    String getUpcomingEvent();
    void setUpcomingEvent(String upcomingEvent);
    /**
     * Session start and end are independent values, so nothing guarantees end is after start or
     * that both are set.
     */
    void setSessionStart(Long session);
    Long getSessionStart();
    void setSessionEnd(Long session);
    Long getSessionEnd();
    void setEventId(String eventId);
    String getEventId();
    void setSectionId(String sectionId);
    String getSectionId();
    void setRowId(String rowId);
    String getRowId();
    void setSeatId(String seatId);
    String getSeatId();
    void setSectionClass(String sectionClass);
    String getSectionClass();
    void setDeliveryMethod(String deliveryMethod);
    String getDeliveryMethod();
    void setSectionTitle(String sectionTitle);
    String getSectionTitle();
    /**
     * These timestamps travel as String, so their format is whatever the writer chose and readers
     * must parse them the same way.
     */
    void setLastUpdateTimestamp(String timestamp);
    String getLastUpdateTimestamp();
    void setLastDescUpdateTimestamp(String timestamp);
    String getLastDescUpdateTimestamp();
    void setIsRefresh(boolean isRefresh);
    boolean isRefresh();
    void setRefreshTime(Long time);
    Long getRefreshTime();
    void setPageInTime(Long time);
    Long getPageInTime();
    void setLocationId(String locationId);
    String getLocationId();
    void setOrderId(String orderId);
    String getOrderId();
    /**
     * Each cache is an opaque String; the contract neither parses nor validates it, so an empty or
     * stale value is returned as stored.
     */
    void setEventListCache(String eventCache);
    String getEventListCache();
    void setHomeCache(String homeCache);
    String getHomeCache();
    void setDucksCache(String ducksCache);
    String getDucksCache();
    void setTabSelection(String tabSelection);
    String getTabSelection();
    void setFCMId(String fcmId);
    String getFCMId();
    void setTeamList(String teamList);
    String getTeamList();
    void setHomeTeam(String homeTeam);
    String getHomeTeam();
    void setGameId(Long gameId);
    Long getGameId();
    public void setTicketCache(String ticketCache);
    String getTicketCache();
    /**
     * Latitude and longitude are kept as String, so a caller must convert them and handle text
     * that is not a number.
     */
    void setLatitude(String latitude);
    String getLatitude();
    void setLongitude(String longitude);
    String getLongitude();
    void setUniqueSeatId(String uniqueSeatId);
    String getUniqueSeatId();
    void setUpcomeEventId(String upcomeEventId);
    String getUpcomeEventId();

    void setNotify(Integer notify);
    Integer getNotify();

    void setUserRequest(String userRequest);
    String getUserRequest();

    void setArenaCache(String arenaCache);
    String getArenaCache();

    /**
     * As with the notification id, a primitive goes in and a nullable Boolean comes out.
     */
    void setPreOrder(boolean preOrder);
    Boolean getPreOrder();

    void setPremiumDiningBx(String premiumDiningCache);
    String getPremiumDiningBx();

    void setPremiumDiningJD(String premiumDiningCache);
    String getPremiumDiningJD();

    void setPlanYourVisitCache(String planYourVisitsCache);
    String getPlanYourVisitCache();

    void setParkingCache(String parkingCache);
    String getParkingCache();

    void setEmail(String email);
    String getEmail();

    void setName(String name);
    String getName();

    /**
     * The setter accepts a boxed Boolean, so null can be passed in as well as read out.
     */
    void setIsTopicSubscribed(Boolean isSubscribed);
    Boolean getIsTopicSubscribed();

    void setFaceId(boolean faceId);
    Boolean getFaceId();

    void setMemberId(String memberId);
    String getMemberId();

    void setTipEnabled(boolean tipEnabled);
    Boolean getTipEnabled();

    void setCustomTipEnabled(boolean customTipEnabled);
    Boolean getCustomTipEnabled();

    /**
     * Tip amount and tip percentage are separate strings, and neither is computed from the other
     * here.
     */
    String getTipAmount();
    void setTipAmount(String amount);

    /**
     * The rink and screen dimension pairs take int and return Integer, so readers must null-check
     * before using them in size arithmetic.
     */
    void setRinkWidth(int rinkWidth);
    Integer getRinkWidth();

    void setRinkHeight(int rinkHeight);
    Integer getRinkHeight();

    void setScreenWidth(int screenWidth);
    Integer getScreenWidth();

    void setScreenHeight(int screenHeight);
    Integer getScreenHeight();

    void setPopMessage(String popMessage);
    String getPopMessage();

    void setUserId(String userId);
    String getUserId();

    void setOrderGuid(String orderGuid);
    String getOrderGuid();

    void setTipPercentage(String percentage);
    String getTipPercentage();

    void setNewsListCache(String newsCache);
    String getNewsListCache();

    void setVideoListCache(String videoListCache);
    String getVideoListCache();

    void setContactusCache(String contactusCache);
    String getContactusCache();

    void setMoreCache(String moreCache);
    String getMoreCache();

    void setSupportCache(String supportCache);
    String getSupportCache();

    /**
     * This token pair is separate from getAccessToken, so setting one leaves the other unchanged.
     */
    void setTMAccessToken(String tmAccessToken);
    String getTMAccessToken();

    void setTapIn2Name(String tapIn2Name);
    String getTapIn2Name();

    void setTapIn2Email(String tapIn2Email);
    String getTapIn2Email();

    /**
     * The interstitial and general ad-shown flags are independent nullable Booleans.
     */
    void setLastInterAdShownStatus(Boolean adShown);
    Boolean getLastInterAdShownStatus();

    void setLastAdShownStatus(Boolean adShown);
    Boolean getLastAdShownStatus();

    /**
     * These pairs list the getter before the setter, which has no effect on behaviour.
     */
    String getConcessionSegmentCache();
    void setConcessionSegmentCache(String concessionSegmentCache);

    String getClubLevelCache();
    void setClubLevelCache(String clubLevelCache);

    String getPlazaLevelCache();
    void setPlazaLevelCache(String plazaLevelCache);

    String getTerraceLevelCache();
    void setTerraceLevelCache(String terraceLevelCache);

    String getTransportationCache();
    void setTransportationCache(String transportationCache);

    String getParkingDirectionCache();
    void setParkingDirectionCache(String parkingDirectionCache);

    String getExploreHondaCenterCache();
    void setExploreHondaCenterCache(String exploreHondaCenterCache);

    String getNavigateToHondaCenterCache();
    void setNavigateToHondaCenterCache(String navigateToHondaCenterCache);

    /**
     * The standing list is stored as a single String, like the cache pairs.
     */
    String getStandingList();
    void setStandingList(String standingList);
}
