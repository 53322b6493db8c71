/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry here; its server is
 * not here): it records each call with its values as one log line under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType {
        TYPE1, TYPE2, TYPE3, TYPE4
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("account " + accountId + " setAccountType " + type);
    }

    public void setLevel(int level) {
        TalkingDataGA.record("account " + accountId + " setLevel " + level);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("account " + accountId + " setGameServer " + gameServer);
    }
}
