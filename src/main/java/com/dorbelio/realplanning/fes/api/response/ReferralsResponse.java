/*
 * Adds the list of referrals under JSON key referrals to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Referral;

import java.util.ArrayList;

public class ReferralsResponse extends GenericResponse {

    private ArrayList<Referral> referrals;

    public ArrayList<Referral> getReferrals() {
        return referrals;
    }

}
