/*
 * Fills a single Config from a configuration document. A feed start tag records its name, an event
 * with id liveStream or dailyLiveStream creates that stream object and attaches it, a constant
 * copies its value attribute by id, and a filter opens a new LiveStreamDay. Text events then fill
 * whichever scratch object is current, and closing a filter appends its day to the daily stream.
 * The scratch fields link these callbacks, so the code depends on document order.
 */
package com.qualara.android.e.api.xml;

import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.api.model.DailyLiveStream;
import com.qualara.android.e.api.model.LiveStream;
import com.qualara.android.e.api.model.LiveStreamDay;

import org.xml.sax.Attributes;

public class ConfigHandler extends BaseHandler {

	private static final String TAG = ConfigHandler.class.getSimpleName();

	/**
	 * Created once in the constructor; every setting read goes into this instance, which getConfig
	 * returns.
	 */
	private final Config mConfig;

	// Scratch variables
	private String mName;
	/**
	 * Set when the liveStream event opens; mConfig already holds it, so the four liveStream text
	 * fields written later show up in the returned Config.
	 */
	private LiveStream mLiveStream;
	private DailyLiveStream mDailyLiveStream;
	/**
	 * Replaced at each filter start and added to mDailyLiveStream at filter end, so a
	 * dailyLiveStream event must open before its filters.
	 */
	private LiveStreamDay mLiveStreamDay;

	public ConfigHandler() {
		mConfig = new Config();
		
	}

	public Config getConfig() {
		return mConfig;
	}

	@Override
	void processStartElement(String localName, String fullName, Attributes attributes) {

		if (localName.equals("feed")) {
			// Kept so the next config.feeds.feed text is stored under this name. A feed without
			// the attribute is stored under a null name.
			mName = attributes.getValue("name");

		} else if (localName.equals("event")) {
			String id = attributes.getValue("id");

			// An event with no id or with another id creates nothing. Its text under matching
			// child paths then goes to whichever stream object was created last.
			if (id != null) {
				if (id.equals("liveStream")) {
					mLiveStream = new LiveStream();
					mConfig.setLiveStream(mLiveStream);
				} else if (id.equals("dailyLiveStream")) {
					mDailyLiveStream = new DailyLiveStream();
					mConfig.setDailyLiveStream(mDailyLiveStream);
				}
			}

		} else if (localName.equals("constant")) {
			String id = attributes.getValue("id");

			if (id != null) {
				if ("AD_PROVIDER".equals(id)) {
					mConfig.setAdProvider(attributes.getValue("value"));
				} else if ("RHYTHM_APP_ID".equals(id)) {
					mConfig.setRhythmAppId(attributes.getValue("value"));
				} else if ("YOC_ID".equals(id)) {
					// Integer.valueOf throws on a missing or non-numeric value, and the catch then
					// leaves the YOC id unset.
					try { mConfig.setYocId(Integer.valueOf(attributes.getValue("value"))); } catch(Exception e) {}


				} else if ("ADMARVEL_PARTNER_ID_US".equals(id)) {
					mConfig.setAdMarvelPartnerId(attributes.getValue("value"));


				} else if ("URL_AD_XML_US".equals(id)) {
					// All four URL_AD_XML ids write the same field, so if several appear, the last
					// one in the document wins.
					mConfig.setAdConfigUrl(attributes.getValue("value"));
				} else if ("URL_AD_XML_ROW".equals(id)) {
					mConfig.setAdConfigUrl(attributes.getValue("value"));
				} else if ("URL_AD_XML_BR".equals(id)) {
					mConfig.setAdConfigUrl(attributes.getValue("value"));
				} else if ("URL_AD_XML_MX".equals(id)) {
					mConfig.setAdConfigUrl(attributes.getValue("value"));
				
				} else if ("NEWS_BASE_FEED_PUSH".equals(id)) {
					mConfig.setNewsBasePushUrl(attributes.getValue("value"));
				} else if ("GALLERY_BASE_FEED_PUSH".equals(id)) {
					mConfig.setGalleriesBasePushUrl(attributes.getValue("value"));
				} else if ("VIDEO_BASE_FEED_PUSH".equals(id)) {
					mConfig.setVideosBasePushUrl(attributes.getValue("value"));
				}
			}

		} else if (localName.equals("filter")) {
			mLiveStreamDay = new LiveStreamDay();
		}
	}

	@Override
	void processData(String localName, String fullName, String data) {

		if (fullName.equals("config.feeds.feed")) {
			// Pairs each feed element's text with the name taken from its own start tag.
			mConfig.addFeed(mName, data);

		} else if (fullName.equals("config.specialEvents.event.liveStreamStartTimestamp")) {
			mLiveStream.setStartTimestamp(data);

		} else if (fullName.equals("config.specialEvents.event.liveStreamEndTimestamp")) {
			mLiveStream.setEndTimestamp(data);

		} else if (fullName.equals("config.specialEvents.event.liveStreamDisplayMessage")) {
			mLiveStream.setDisplayMessage(data);

		} else if (fullName.equals("config.specialEvents.event.livestream_URL")) {
			mLiveStream.setStreamUrl(data);

		} else if (fullName.equals("config.specialEvents.event.dailyLiveStreamDisplayMessage")) {
			mDailyLiveStream.setDisplayMessage(data);

		} else if (fullName.equals("config.specialEvents.event.dailyLiveStreamURL")) {
			mDailyLiveStream.setStreamUrl(data);

		} else if (fullName.equals("config.specialEvents.event.daysFilters.filter.dailyLiveStreamStartTimestamp")) {
			mLiveStreamDay.setStartTimestamp(data);

		} else if (fullName.equals("config.specialEvents.event.daysFilters.filter.dailyLiveStreamEndTimestamp")) {
			mLiveStreamDay.setEndTimestamp(data);
		}
	}

	@Override
	void processEndElement(String localName, String fullName) {

		if (localName.equals("filter")) {
			// Appends the day whose start and end timestamps were read from the text under this
			// filter.
			mDailyLiveStream.addDay(mLiveStreamDay);
		}
	}

	@Override
	void processEndDocument() {

	}
}
