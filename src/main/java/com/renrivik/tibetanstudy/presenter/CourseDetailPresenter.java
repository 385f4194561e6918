/*
 * Fetches one course and its lessons in a single request and hands both to a CourseDetailView.
 * loadCourseDetail posts the course id, and the callback first delivers the parsed course, then
 * the lesson list. An answer that arrives after detachView has cleared the view is dropped.
 */
package com.renrivik.tibetanstudy.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Course;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.view.CourseDetailView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailPresenter implements BasePresenter<CourseDetailView> {
    CourseDetailView mView;

    @Override
    public void attachView(CourseDetailView view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        cancel();
    }

    @Override
    public void requestPost(String url, Map<String, String> params, boolean ifLoadMore) {

    }

    @Override
    public void cancel() {

    }

    public void loadCourseDetail(String course_id) {
        Map<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        OkHttpUtils.post().url(Constant.API_HOME_COURSE_DETAIL)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The view may be gone by the time the request fails, so it is checked
                        // before use.
                        if (mView != null) {
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mView == null) {
                            return;
                        }
                        List<Lesson> lessonList = new ArrayList<>();
                        Course course = new Course();
                        try {
                            JSONObject result = new JSONObject(response);
                            // Success needs the string "200" under "code"; the payload then holds
                            // a "course" object and a "lessons" array under "data".
                            if (result.getString("code").equals("200")) {
                                //load course
                                JSONObject data = result.getJSONObject("data").getJSONObject("course");
                                // One Gson instance parses both parts; the TypeToken keeps the
                                // generic element type that a plain class literal would lose.
                                Gson gson = new Gson();
                                course = gson.fromJson(data.toString(), new TypeToken<Course>() {
                                }.getType());
                                // Delivered before the lessons are read, so if "lessons" is
                                // missing the view still has the course and gets no lesson
                                // callback.
                                mView.onLoadCourse(course);

                                //load lessons
                                JSONArray dataArr = result.getJSONObject("data").getJSONArray("lessons");
                                lessonList = gson.fromJson(dataArr.toString(), new TypeToken<List<Lesson>>() {
                                }.getType());
                                mView.onLoadLesson(lessonList);
                            } else {
                                // Any other code is shown to the user as a missing-course message.
                                mView.onLoadFailed("课程不存在");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
