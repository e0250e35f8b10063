package com.ctrip.framework.foundation;

/**
 * Framework Meta Keys
 */
public interface FrameworkMeta {
    /**
     * SOA WebAPI override url
     */
    String WEBAPI_URL = "soa.webapi.url";
    /**
     * QConfig RESTful API url
     */
    String QCONFIG_RESTAPI_URL = "qconfig.restapi.url";
    /**
     * QMQ RESTful API url
     */
    String QMQ_RESTAPI_URL = "qmq.restapi.url";
    /**
     * QSchedule RESTful API url
     */
    String QSCHEDULE_RESTAPI_URL = "qschedule.restapi.url";
    /**
     * ShortUrl RESTful API url
     */
    String SHORTURL_RESTAPI_URL = "shorturl.restapi.url";
    /**
     * Nephele image upload host
     */
    String NEPHELE_IMAGE_UPLOAD_HOST = "nephele.image.upload.host";
    /**
     * Nephele image download host
     */
    String NEPHELE_IMAGE_DOWNLOAD_HOST = "nephele.image.download.host";

    /**
     * Nephele video upload host
     */
    String NEPHELE_VIDEO_UPLOAD_HOST = "nephele.video.upload.host";
    /**
     * Nephele video download host
     */
    String NEPHELE_VIDEO_DOWNLOAD_HOST = "nephele.video.download.host";

    /**
     * Nephele file upload host
     */
    String NEPHELE_FILE_UPLOAD_HOST = "nephele.file.upload.host";
    /**
     * Nephele file download host
     */
    String NEPHELE_FILE_DOWNLOAD_HOST = "nephele.file.download.host";

    /**
     * Nephele voice upload host
     */
    String NEPHELE_VOICE_UPLOAD_HOST = "nephele.voice.upload.host";
    /**
     * Nephele voice download host
     */
    String NEPHELE_VOICE_DOWNLOAD_HOST = "nephele.voice.download.host";
}
