/*
 * Loads the home screen's content for a CourseView through two independent requests that send no
 * parameters. loadHeader reads banners, sections and recommended lessons from one response and
 * delivers each list as soon as it is parsed. loadCourse reads a list of recommended courses. Both
 * drop the answer when detachView has already cleared the view, and each reports a network error
 * or a non-200 code through onLoadFailed.
 */
package com.renrivik.tibetanstudy.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrivik.tibetanstudy.constant.Constant;
import com.renrivik.tibetanstudy.model.Banner;
import com.renrivik.tibetanstudy.model.Course;
import com.renrivik.tibetanstudy.model.Lesson;
import com.renrivik.tibetanstudy.model.Section;
import com.renrivik.tibetanstudy.view.CourseView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePresenter implements BasePresenter<CourseView> {
    /**
     * Set by attachView and cleared by detachView; every callback checks it first because answers
     * can arrive after detach.
     */
    private CourseView mView;

    @Override
    public void attachView(CourseView view) {
        mView = view;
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

    /**
     * Each section of the answer is delivered before the next is parsed: with banners and sections
     * present but no "lessons" array, the view gets onLoadCarousel and onLoadSection and then
     * nothing more, since the JSONException is only printed.
     */
    public void loadHeader() {
        OkHttpUtils
                .post()
                .url(Constant.API_HOME_HEADER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mView != null) {
                            // Network failures of either request use the same message, so the view
                            // cannot tell which one failed.
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A late answer after detachView is dropped rather than delivered to a
                        // destroyed view.
                        if (mView == null) {
                            return;
                        }
                        List<Banner> carouselList = new ArrayList<>();
                        List<Section> sectionList = new ArrayList<>();
                        List<Lesson> recommendList = new ArrayList<>();
                        try {
                            JSONObject result = new JSONObject(response);
                            // Success is the string "200" under "code"; the lists then sit in the
                            // "data" object under "banners", "sections" and "lessons".
                            if (result.getString("code").equals("200")) {
                                // One Gson instance serves all three lists; each TypeToken carries
                                // the element type, which a plain List.class could not.
                                Gson gson = new Gson();
                                //load carousel
                                JSONArray carouselArray = result.getJSONObject("data").getJSONArray("banners");
                                carouselList = gson.fromJson(carouselArray.toString(), new TypeToken<List<Banner>>() {
                                }.getType());
                                mView.onLoadCarousel(carouselList);

                                //load section
                                JSONArray sectionArray = result.getJSONObject("data").getJSONArray("sections");
                                sectionList = gson.fromJson(sectionArray.toString(), new TypeToken<List<Section>>() {
                                }.getType());
                                mView.onLoadSection(sectionList);

                                //load recommend lesson
                                JSONArray lessonArray = result.getJSONObject("data").getJSONArray("lessons");
                                recommendList = gson.fromJson(lessonArray.toString(), new TypeToken<List<Lesson>>() {
                                }.getType());
                                mView.onLoadRecommendLesson(recommendList);
                            } else {
                                // Any other code reports that there is no recommended content.
                                mView.onLoadFailed("暂无推荐内容");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unlike loadHeader, the payload here is the "data" array itself, not an object holding
     * arrays.
     */
    public void loadCourse() {
        OkHttpUtils
                .post()
                .url(Constant.API_HOME_COURSE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mView != null) {
                            mView.onLoadFailed("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mView == null) {
                            return;
                        }
                        List<Course> recommendList = new ArrayList<>();
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("code").equals("200")) {
                                //load recommend course
                                JSONArray courseArray = result.getJSONArray("data");
                                Gson gson = new Gson();
                                recommendList = gson.fromJson(courseArray.toString(), new TypeToken<List<Course>>(){}.getType());
                                mView.onLoadRecommendCourse(recommendList);
                            }else {
                                // Any other code reports that there are no recommended courses.
                                mView.onLoadFailed("暂无推荐课程");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
