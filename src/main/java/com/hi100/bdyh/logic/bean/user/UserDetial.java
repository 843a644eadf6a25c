/*
 * Extends UserBase with the home-page profile fields. There are only getters, so any field left
 * unfilled keeps the Java default: 0 for the numbers and null for the text. Age, height and weight
 * are plain ints, while education, work, salary and the emotional fields are kept as text.
 */
package com.hi100.bdyh.logic.bean.user;

/**
 * The detailed user record of a home page. authDate is epoch milliseconds.
 */
public class UserDetial extends UserBase {
    /**
     * Because these are primitive ints, an absent value reads as 0 and cannot be told apart from a
     * real 0.
     */
    private int age;
    private int height;
    private int weight;
    private String city;
    private String idCardNo;
    private String userName;
    private String eduLevel;
    private String work;
    private String salary;
    private String emot;
    private String sexOppion;
    private String love;
    private String lovePart;
    /**
     * A primitive long, so 0 when absent.
     */
    private long authDate;

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getCity() {
        return city;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public String getWork() {
        return work;
    }

    public String getSalary() {
        return salary;
    }

    public String getEmot() {
        return emot;
    }

    public String getSexOppion() {
        return sexOppion;
    }

    public String getLove() {
        return love;
    }

    public String getLovePart() {
        return lovePart;
    }

    public long getAuthDate() {
        return authDate;
    }
}
