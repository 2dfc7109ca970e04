/*
 * Stores session values as plain fields on an Application subclass. Each value has a setter and a
 * getter named after the field without a get prefix, and nothing is saved elsewhere, so values
 * last only as long as this object.
 */
package tw.net.sellelia.tms_tablet.Models;

import android.app.Application;

public class GlobalVariable extends Application {
    private String Date;
    private String AuthorizeCode;
    private String Version;
    /**
     * A boxed Boolean, so BarcodeLock() returns null until setBarcodeLock has been called.
     */
    private Boolean BarcodeLock;
    private String[] AuthorizeCodeList;
    /**
     * User_ID starts as an empty string, while every other field stays null until its setter runs.
     */
    private String User_ID="";
    private String UserPermission;
    private String WorkCombinationGroup;
    private String WorkCombination;
    private String WorkpieceNumber;


    public void setDate(String date){
        Date = date;
    }

    public void setVersion(String version){
        Version = version;
    }

    public void setAuthorizeCode(String AuthorizeCode){
        this.AuthorizeCode = AuthorizeCode;
    }

    public void setAuthorizeCodeList(String[] AuthorizeCode){
        AuthorizeCodeList = AuthorizeCode;
    }

    public void setBarcodeLock(Boolean bool){
        BarcodeLock = bool;
    }

    public void setUser_ID(String user_ID){
        this.User_ID = user_ID;
    }
    public void setUserPermission(String userPermission){
        this.UserPermission = userPermission;
    }
    public void setWorkCombinationGroup(String workCombinationGroup){
        this.WorkCombinationGroup = workCombinationGroup;
    }
    public void setWorkCombination(String workCombination){
        this.WorkCombination = workCombination;
    }
    public void setWorkpieceNumber(String workpieceNumber){
        this.WorkpieceNumber = workpieceNumber;
    }

    public String Date(){
        return Date;
    }

    public String AuthorizeCode(){
        return AuthorizeCode;
    }

    /**
     * Returns the stored array itself, the same one handed to setAuthorizeCodeList, so element
     * changes are visible to every reader.
     */
    public String[] AuthorizeCodeList(){
        return AuthorizeCodeList;
    }

    public String Version(){
        return Version;
    }

    public Boolean BarcodeLock(){
        return BarcodeLock;
    }

    public String User_ID(){
        return User_ID;
    }
    public String UserPermission(){
        return UserPermission;
    }
    public String WorkCombinationGroup(){
        return WorkCombinationGroup;
    }
    public String WorkCombination(){
        return WorkCombination;
    }
    public String WorkpieceNumber(){
        return WorkpieceNumber;
    }
}
