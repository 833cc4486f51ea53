package com.calvidor.teacher.model;

import com.calvidor.teacher.AppConfig;

/**
 * User data model: the signed-in coach, or a student inside an order or comment.
 */
public class User extends Model {

    private static final String KEY_CURRENT_USER = "current_user";

    /**
     * Cache of the user kept in the preferences as JSON.
     */
    private static User sCurrentUser;

    private String name;
    private String mobile;
    private String token;
    private String avatar_thumb_url;
    private int sex;
    private String city;
    private String motto;
    private int teaching_age;
    private int exam_type;
    private String exam_type_word;
    private int tech_type;
    private String tech_type_word;
    private int has_hour;
    private float rate;
    private String week_money;
    private String all_money;
    private int waiting_count;
    private String bank_name;
    private String bank_card;
    private String bank_account_name;

    public static User parseObject(String text) {
        return Model.parseObject(text, User.class);
    }

    /**
     * Null when no user is signed in. After a restart it is read back from the preferences.
     */
    public static User getCurrentUser() {
        if (sCurrentUser == null) {
            sCurrentUser = parseObject(AppConfig.getString(KEY_CURRENT_USER, ""));
        }
        return sCurrentUser;
    }

    /**
     * Null signs the user out.
     */
    public static void setCurrentUser(User user) {
        sCurrentUser = user;
        AppConfig.putString(KEY_CURRENT_USER, user == null ? null : user.toJSONString());
    }

    public static String getCurrentToken() {
        return getCurrentUser().getToken();
    }

    public static int getCurrentId() {
        return getCurrentUser().getId_();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar_thumb_url() {
        return avatar_thumb_url;
    }

    public void setAvatar_thumb_url(String avatar_thumb_url) {
        this.avatar_thumb_url = avatar_thumb_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getTeaching_age() {
        return teaching_age;
    }

    public void setTeaching_age(int teaching_age) {
        this.teaching_age = teaching_age;
    }

    public int getExam_type() {
        return exam_type;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public String getExam_type_word() {
        return exam_type_word;
    }

    public void setExam_type_word(String exam_type_word) {
        this.exam_type_word = exam_type_word;
    }

    public int getTech_type() {
        return tech_type;
    }

    public void setTech_type(int tech_type) {
        this.tech_type = tech_type;
    }

    public String getTech_type_word() {
        return tech_type_word;
    }

    public void setTech_type_word(String tech_type_word) {
        this.tech_type_word = tech_type_word;
    }

    public int getHas_hour() {
        return has_hour;
    }

    public void setHas_hour(int has_hour) {
        this.has_hour = has_hour;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getWeek_money() {
        return week_money;
    }

    public void setWeek_money(String week_money) {
        this.week_money = week_money;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public int getWaiting_count() {
        return waiting_count;
    }

    public void setWaiting_count(int waiting_count) {
        this.waiting_count = waiting_count;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_card() {
        return bank_card;
    }

    public void setBank_card(String bank_card) {
        this.bank_card = bank_card;
    }

    public String getBank_account_name() {
        return bank_account_name;
    }

    public void setBank_account_name(String bank_account_name) {
        this.bank_account_name = bank_account_name;
    }
}
