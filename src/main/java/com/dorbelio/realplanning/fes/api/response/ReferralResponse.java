/*
 * Adds a single Referral under JSON key referral to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Referral;

public class ReferralResponse extends GenericResponse {

    private Referral referral;

    public Referral getReferral() {
        return referral;
    }

}
