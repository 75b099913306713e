// Stand-in platform server (not the platform's code): Home's functions app_index,
// index_imageDetail and index_courseDetail. Banners are "indexImages"; course groups are
// "indexGroups", each {groupName, courseList: [{indexCourseId, courseId}]} naming a course
// of "courses" (its sections are the items).
package standin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFunctions extends Area {

	@Override
	protected void register() {
		on("app_index", form -> {
			JSONArray images = new JSONArray();
			for (JSONObject image : each(data.list("indexImages"))) {
				images.put(view(image, "content"));
			}
			JSONArray groups = new JSONArray();
			for (JSONObject group : each(data.list("indexGroups"))) {
				JSONArray courses = new JSONArray();
				for (JSONObject entry : each(group.optJSONArray("courseList"))) {
					JSONObject course = data.find("courses", "courseId", entry.optString("courseId"));
					if (course != null) {
						courses.put(indexCourse(entry, course));
					}
				}
				groups.put(record("groupName", group.optString("groupName"), "courseList", courses));
			}
			return Reply.ok("查询成功", record("indexImages", images, "groupList", groups));
		});

		on("index_imageDetail", form -> {
			JSONObject image = data.find("indexImages", "imageId", form.get("imageId"));
			if (image == null) {
				return Reply.fail("图片信息不存在");
			}
			JSONObject record = new JSONObject();
			if (image.has("title")) {
				record.put("title", image.getString("title"));
			}
			if (image.has("content")) {
				record.put("content", image.getString("content"));
			}
			return Reply.ok("查询成功", record);
		});

		on("index_courseDetail", form -> {
			JSONObject entry = indexEntry(form.get("indexCourseId"));
			JSONObject course = entry == null ? null : data.find("courses", "courseId", entry.optString("courseId"));
			if (course == null) {
				return Reply.fail("课程不存在");
			}
			return Reply.ok("查询成功", record("itemList", array(courseItems(course)),
					"courseIntro", course.optString("courseIntro")));
		});
	}

	private JSONObject indexEntry(String indexCourseId) {
		for (JSONObject group : each(data.list("indexGroups"))) {
			JSONObject entry = Store.find(group.optJSONArray("courseList"), "indexCourseId", indexCourseId);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	/** A course as Home lists it, with its first section as "item" when it has one. */
	private static JSONObject indexCourse(JSONObject entry, JSONObject course) throws JSONException {
		JSONObject info = record("indexCourseId", entry.optString("indexCourseId"));
		for (String key : new String[] {"courseId", "courseName", "courseCode", "courseImageUrl", "courseSquareImageUrl"}) {
			info.put(key, course.optString(key));
		}
		List<JSONObject> items = courseItems(course);
		if (!items.isEmpty()) {
			info.put("item", items.get(0));
		}
		return info;
	}
}
