/*
 * Gives the app one object for its stored settings and page-tracking values by forwarding each
 * getter and setter, unchanged, to an AppDataSource. It adds no logic, caching or defaults of its
 * own, so every result, default and null rule comes from the wrapped source. Only part of the
 * source's values can be reached here, and a few only in one direction.
 */
package com.telrolix.android.local;

/**
 * The app's access to its stored state: hands each call to the data source it wraps.
 */
public class AppRepository {
    /**
     * The only state: every value lives in the data source, so repositories built on one source
     * see each other's writes at once.
     */
    private final AppDataSource dataSource;

    /**
     * There is no null check, so a null source surfaces as a NullPointerException on the first
     * forwarded call, not here.
     */
    public AppRepository(AppDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * "0" until the app sets an id.
     */
    public String getUserId() { return dataSource.getUserId(); }
    public void setUserId(String userId) { dataSource.setUserId(userId); }

    public String getMemberId() { return dataSource.getMemberId(); }
    /**
     * Latitude and longitude come back as text and can only be read through this class.
     */
    public String getLatitude() { return dataSource.getLatitude(); }
    public String getLongitude() { return dataSource.getLongitude(); }

    public Boolean isDisclaimerAccepted() { return dataSource.isDisclaimerAccepted(); }
    public void setDisclaimerStatus(Boolean disclaimerStatus) { dataSource.setDisclaimerStatus(disclaimerStatus); }

    public String getCurrentPage() { return dataSource.getCurrentPage(); }
    public void setCurrentPage(String currentPage) { dataSource.setCurrentPage(currentPage); }
    public String getPreviousScreen() { return dataSource.getPreviousScreen(); }
    public void setPreviousScreen(String previousScreen) { dataSource.setPreviousScreen(previousScreen); }
    public Long getPageInTime() { return dataSource.getPageInTime(); }
    public void setPageInTime(Long time) { dataSource.setPageInTime(time); }

    public String getLastUpdateTimestamp() { return dataSource.getLastUpdateTimestamp(); }
    public void setLastUpdateTimestamp(String timestamp) { dataSource.setLastUpdateTimestamp(timestamp); }
    /**
     * Write-only here, because the matching getter is not exposed.
     */
    public void setLastDescUpdateTimestamp(String timestamp) { dataSource.setLastDescUpdateTimestamp(timestamp); }
    public Boolean getLastAdShownStatus() { return dataSource.getLastAdShownStatus(); }
    public void setLastAdShownStatus(Boolean adShown) { dataSource.setLastAdShownStatus(adShown); }

    public String getHomeCache() { return dataSource.getHomeCache(); }
    public void setHomeCache(String homeCache) { dataSource.setHomeCache(homeCache); }

    public void setFCMId(String fcmId) { dataSource.setFCMId(fcmId); }
    public Boolean getIsTopicSubscribed() { return dataSource.getIsTopicSubscribed(); }
    public void setIsTopicSubscribed(Boolean isSubscribed) { dataSource.setIsTopicSubscribed(isSubscribed); }
    public Integer getNotificationId() { return dataSource.getNotificationId(); }
    /**
     * Takes a primitive int, so a caller holding an Integer from getNotificationId unboxes it, and
     * a null fails at that point.
     */
    public void setNotificationId(int notificationId) { dataSource.setNotificationId(notificationId); }
}
