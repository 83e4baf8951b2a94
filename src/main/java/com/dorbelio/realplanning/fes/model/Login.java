/*
 * Keeps the signed-in user's token and claims in one process-wide object reached through
 * getInstance. Any code that sets a field changes what every other screen reads, and each field
 * stays null until something sets it.
 */
package com.dorbelio.realplanning.fes.model;

/**
 * The signed-in session: the token and the user's claims, filled from the JWT by
 * PlanificacionFinancieraActivity. One instance for the whole app; not a JSON model.
 */
public class Login {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no locking
     * to build it.
     */
    private static final Login INSTANCE = new Login();

    /**
     * jwt is a plain string; nothing here checks its format or expiry.
     */
    private String jwt;
    private Integer userId;
    private Integer userRoleId;
    private Integer userCategoryId;
    private Integer userTeamId;
    private String userName;
    private String userEmail;
    private String userStatus;
    private String userEncryptedPassword;

    /**
     * Private so that no code outside this class can make a second session object.
     */
    private Login() {
    }

    public static Login getInstance() {
        return INSTANCE;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(Integer userRoleId) {
        this.userRoleId = userRoleId;
    }

    public Integer getUserCategoryId() {
        return userCategoryId;
    }

    public void setUserCategoryId(Integer userCategoryId) {
        this.userCategoryId = userCategoryId;
    }

    public Integer getUserTeamId() {
        return userTeamId;
    }

    public void setUserTeamId(Integer userTeamId) {
        this.userTeamId = userTeamId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * userStatus and userEncryptedPassword can be set, but this class offers no getter for them.
     */
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserEncryptedPassword(String userEncryptedPassword) {
        this.userEncryptedPassword = userEncryptedPassword;
    }

}
