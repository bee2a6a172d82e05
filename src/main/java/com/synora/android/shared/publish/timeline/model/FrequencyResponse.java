/*
 * Holds a publishing-frequency response: a Profile with frequency, auto-calculate and queue-paused
 * flags, time zone and per-day schedule, two FrequencyData blocks, and ScheduleData text. Each
 * nested type carries its own Gson JsonDeserializer that reads a JsonObject by key and fills a new
 * instance by direct field assignment. The deserializers differ in strictness: Profile and
 * ScheduleData tolerate missing keys, while FrequencyData needs nearly every key present.
 */
package com.synora.android.shared.publish.timeline.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synora.android.shared.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class FrequencyResponse implements Serializable {

	public Profile profile;

	/**
	 * frequencyData and customFrequencyData share the FrequencyData type, so the same deserializer
	 * and key rules apply to both.
	 */
	public FrequencyData frequencyData;

	public FrequencyData customFrequencyData;

	public ScheduleData scheduleData;

	public Profile getProfile() {
		return profile;
	}

	public FrequencyData getFrequencyData() {
		return frequencyData;
	}

	public FrequencyData getCustomFrequencyData() {
		return customFrequencyData;
	}

	public ScheduleData getScheduleData() {
		return scheduleData;
	}

	/**
	 * Profile settings for frequency and scheduling; ProfileDeserializer gives defaults for
	 * missing scalar keys.
	 */
	public static class Profile implements Serializable {

		public int frequency;

		public boolean autoCalculate;

		public boolean isQueuePaused;

		public String timezone;

		public List<CompleteSchedule> completeSchedule;

		/**
		 * Kept as raw JSON rather than mapped to a type, and null when the key is absent.
		 */
		public JsonObject customFrequencies;

		public int getFrequency() {
			return frequency;
		}

		public void setFrequency(int frequency) {
			this.frequency = frequency;
		}

		public List<CompleteSchedule> getCompleteSchedule() {
			return completeSchedule;
		}

		public boolean isAutoCalculate() {
			return autoCalculate;
		}

		public boolean isQueuePaused() {
			return isQueuePaused;
		}

		public String getTimezone() {
			return timezone;
		}

		public JsonObject getCustomFrequencies() {
			return customFrequencies;
		}

		public static class ProfileDeserializer implements JsonDeserializer<Profile> {

			@Override
			public Profile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

				JsonObject jsonObject = json.getAsJsonObject();
				// Missing keys fall back to 0 and false, but a key present with the wrong type
				// makes getAsInt or getAsBoolean throw.
				int frequency = jsonObject.get("frequency") != null ? jsonObject.get("frequency").getAsInt() : 0;
				boolean autoCalculate = jsonObject.get("autoCalculate") != null ? jsonObject.get("autoCalculate").getAsBoolean() : false;
				boolean isQueuePaused = jsonObject.get("isQueuePaused") != null ? jsonObject.get("isQueuePaused").getAsBoolean() : (false);

				String timezone = StringUtil.extractString(jsonObject, "timezone");
				// getAsJsonArray gives null for a missing key and throws for a non-array value.
				// The TypeToken keeps the List<CompleteSchedule> element type that erasure would
				// otherwise lose, so a separate Gson can build the list, and a null array yields a
				// null list.
				JsonArray completeSchedule = jsonObject.getAsJsonArray("completeSchedule");
				Type listType = new TypeToken<List<CompleteSchedule>>() {
				}.getType();
				List<CompleteSchedule> selectedTimeZoneList = new Gson().fromJson(completeSchedule, listType);
				// Null when absent, like completeSchedule.
				JsonObject customFrequencies = jsonObject.getAsJsonObject("customFrequencies");
				try {
					Profile profile = new Profile();
					profile.setFrequency(frequency);
					profile.autoCalculate = autoCalculate;
					profile.isQueuePaused = isQueuePaused;
					profile.timezone = timezone;
					profile.completeSchedule = selectedTimeZoneList;
					profile.customFrequencies = customFrequencies;
					return profile;
				} catch (JsonSyntaxException e) {
					return null;
				}
			}
		}

	}

	/**
	 * Frequency bounds and limit, a preselected feature id and display texts, all filled by
	 * FrequencyDataDeserializer.
	 */
	public static class FrequencyData {

		public int minPossibleFrequency;

		public int maxPossibleFrequency;

		public int frequencyLimit;

		public String preselectedFeatureId;

		public String title;

		public String desc;

		public String message;

		public int getMinPossibleFrequency() {
			return minPossibleFrequency;
		}

		public int getMaxPossibleFrequency() {
			return maxPossibleFrequency;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public static class FrequencyDataDeserializer implements JsonDeserializer<FrequencyData> {

			@Override
			public FrequencyData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

				JsonObject jsonObject = json.getAsJsonObject();
				// displayName is optional and defaults to an empty string, but every key after it
				// must be present: a missing key makes get return null, and the following getAs
				// call then throws NullPointerException.
				String displayName = jsonObject.get("displayName") != null ? jsonObject.get("displayName").getAsString() : "";
				int minPossibleFrequency = jsonObject.get("minPossibleFrequency").getAsInt();
				int maxPossibleFrequency = jsonObject.get("maxPossibleFrequency").getAsInt();
				int frequencyLimit = jsonObject.get("frequencyLimit").getAsInt();
				String preselectedFeatureId = jsonObject.get("preselectedFeatureId").getAsString();
				String title = jsonObject.get("title").getAsString();
				String desc = jsonObject.get("desc").getAsString();
				String message = jsonObject.get("message").getAsString();
				try {
					FrequencyData frequencyData = new FrequencyData();
					frequencyData.minPossibleFrequency = minPossibleFrequency;
					frequencyData.maxPossibleFrequency = maxPossibleFrequency;
					frequencyData.frequencyLimit = frequencyLimit;
					frequencyData.preselectedFeatureId = preselectedFeatureId;
					frequencyData.title = title;
					frequencyData.desc = desc;
					frequencyData.message = message;
					return frequencyData;
				} catch (JsonSyntaxException e) {
					return null;
				}
			}
		}

	}

	public static class ScheduleData {

		public String title;

		public String desc;

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public static class ScheduleDataDeserializer implements JsonDeserializer<ScheduleData> {

			@Override
			public ScheduleData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

				JsonObject jsonObject = json.getAsJsonObject();
				// Reads only title and desc, through the same StringUtil.extractString helper that
				// Profile uses for timezone.
				String title = StringUtil.extractString(jsonObject, "title");
				String desc = StringUtil.extractString(jsonObject, "desc");
				try {
					ScheduleData scheduleData = new ScheduleData();
					scheduleData.title = title;
					scheduleData.desc = desc;
					return scheduleData;
				} catch (JsonSyntaxException e) {
					return null;
				}
			}
		}

	}

	/**
	 * One day's entry from completeSchedule: the day string and its list of time strings, filled
	 * by Gson reflection inside ProfileDeserializer.
	 */
	public class CompleteSchedule {

		public String day;

		public List<String> times;

		public List<String> getTimes() {
			return times;
		}

		public void setTimes(List<String> times) {
			this.times = times;
		}

		public String getDay() {
			return day;
		}

	}
}
