/*
 * Holds shared string keys for notification payloads, topic extras and bundle entries, plus a
 * password rule and a fallback error message.
 */
package com.torvaren.apkresult.utils

object Const {
    const val FROM = "topic_name"
    const val EXTRA_TOPIC = "extraTopic"

    /**
     * Requires at least eight characters, including a letter, a digit and one of the listed
     * symbols.
     */
    val PASSWORD_PATTERN : Regex =
        Regex("^(?=.*?[A-Za-z])(?=.*?[0-9])(?=.*?[#?!@\$%^&*-.+:;=|<>_()',]).{8,}\$")

    const val NOTIFY_TITLE = "title"
    const val NOTIFY_BODY = "body"
    const val NOTIFY_IMAGE = "image"
    const val APP_ID = "app_id"
    const val TYPE = "type"
    const val VERSION_NAME = "version_name"
    const val RELEASE_NOTE = "release_note"
    const val APK_PATH = "apk_path"
    const val LINK = "link"
    const val MESSAGE= "message"
    const val TOPICS = "topics"
    const val PRIORITY = "priority"
    const val SERVER_ERROR = "Server error! Please try again"
    const val NOTIFICATION_DATA = "notificationData"
}
