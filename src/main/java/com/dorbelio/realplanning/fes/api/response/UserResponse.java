/*
 * Adds one User under JSON key user to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.User;

public class UserResponse extends GenericResponse {

    private User user;

    public User getUser() {
        return user;
    }

}
