package com.hi100.bdyh.logic.bean.user;

/**
 * The detailed user record of a home page. authDate is epoch milliseconds.
 */
public class UserDetial extends UserBase {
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
    private long authDate;

    public UserDetial() {
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(String eduLevel) {
        this.eduLevel = eduLevel;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getEmot() {
        return emot;
    }

    public void setEmot(String emot) {
        this.emot = emot;
    }

    public String getSexOppion() {
        return sexOppion;
    }

    public void setSexOppion(String sexOppion) {
        this.sexOppion = sexOppion;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getLovePart() {
        return lovePart;
    }

    public void setLovePart(String lovePart) {
        this.lovePart = lovePart;
    }

    public long getAuthDate() {
        return authDate;
    }

    public void setAuthDate(long authDate) {
        this.authDate = authDate;
    }
}
