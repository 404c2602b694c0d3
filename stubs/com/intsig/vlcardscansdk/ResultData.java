/* Stand-in for the card-scan SDK's result (the SDK can't be had): the recognised fields of a
   vehicle licence and the paths of its images. */
package com.intsig.vlcardscansdk;

import java.io.Serializable;

public class ResultData implements Serializable {
    private String plateNo;
    private String type;
    private String owner;
    private String address;
    private String useCharacter;
    private String model;
    private String vin;
    private String engineNo;
    private String registerDate;
    private String issueDate;
    private String oriImagePath;
    private String trimImagePath;
    private String vice_plate_num;
    private String vice_seating_capacity;

    public String getPlateNo() {
        return plateNo;
    }

    public String getType() {
        return type;
    }

    public String getOwner() {
        return owner;
    }

    public String getAddress() {
        return address;
    }

    public String getUseCharacter() {
        return useCharacter;
    }

    public String getModel() {
        return model;
    }

    public String getVin() {
        return vin;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getOriImagePath() {
        return oriImagePath;
    }

    public String getTrimImagePath() {
        return trimImagePath;
    }

    public String getVice_plate_num() {
        return vice_plate_num;
    }

    public String getVice_seating_capacity() {
        return vice_seating_capacity;
    }
}
