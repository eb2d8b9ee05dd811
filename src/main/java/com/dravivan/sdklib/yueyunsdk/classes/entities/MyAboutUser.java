/*
 * Describes a user related to the current one, held as an integer id and an integer property code.
 * It has plain accessors and no logic.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 与我有关的用户(家长/老师)
 */
public class MyAboutUser {
    private int userIDD;
    private int userProperty;

    public int getUserIDD() {
        return userIDD;
    }

    public void setUserIDD(int userIDD) {
        this.userIDD = userIDD;
    }

    public int getUserProperty() {
        return userProperty;
    }

    public void setUserProperty(int userProperty) {
        this.userProperty = userProperty;
    }
}
