/*
 * Holds one order as plain fields. parseObject hands the JSON text and Order.class to
 * Model.parseObject and returns what that gives. The getters and setters only read and write the
 * fields: none of them validates, converts or keeps two fields in step. The snake_case names are
 * kept in every accessor, so the bean property names match the field names.
 */
package com.calvidor.teacher.model;

/**
 * Order data model.
 *
 */
public class Order extends Model {

    /**
     * Its getter is getIs_comment rather than isIs_comment. Under the bean naming rule this still
     * yields a property named is_comment, while the is-prefixed getters below yield their names
     * without the leading is.
     */
    private boolean is_comment;
    private boolean cancel_by_me;
    private boolean user_has_comment;
    private boolean teacher_can_comment;
    private int accept_status;
    private String order_no;
    private String train_field_name;
    private int user_id;
    /**
     * The number and status_word are set separately. Nothing in this class derives one from the
     * other, so a caller that changes one must set the other itself.
     */
    private int status;
    private String status_word;
    /**
     * book_time and created_at are kept as the strings given and are never parsed here.
     */
    private String book_time;
    private int quantity;
    /**
     * Holds the reference passed to setUser. No copy is made, so changes to that User object show
     * through this order.
     */
    private User user;
    private int amount;
    private String created_at;

    /**
     * Empty or malformed text is handled however Model.parseObject handles it. This method adds no
     * check of its own.
     */
    public static Order parseObject(String text) {
        return Model.parseObject(text, Order.class);
    }


    public boolean getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(boolean is_comment) {
        this.is_comment = is_comment;
    }

    public boolean isCancel_by_me() {
        return cancel_by_me;
    }

    public void setCancel_by_me(boolean cancel_by_me) {
        this.cancel_by_me = cancel_by_me;
    }

    public boolean isUser_has_comment() {
        return user_has_comment;
    }

    public void setUser_has_comment(boolean user_has_comment) {
        this.user_has_comment = user_has_comment;
    }

    public int getAccept_status() {
        return accept_status;
    }

    public void setAccept_status(int accept_status) {
        this.accept_status = accept_status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTrain_field_name() {
        return train_field_name;
    }

    public void setTrain_field_name(String train_field_name) {
        this.train_field_name = train_field_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_word() {
        return status_word;
    }

    public void setStatus_word(String status_word) {
        this.status_word = status_word;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isTeacher_can_comment() {
        return teacher_can_comment;
    }

    public void setTeacher_can_comment(boolean teacher_can_comment) {
        this.teacher_can_comment = teacher_can_comment;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
