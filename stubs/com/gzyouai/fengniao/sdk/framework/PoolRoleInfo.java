/* Stand-in for the channel SDK's role record (the SDK can't be had here): it keeps what was set. */
package com.gzyouai.fengniao.sdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class PoolRoleInfo {
	public final Map<String, Object> values = new LinkedHashMap<>();

	public void setCallType(String value) { values.put("callType", value); }
	public void setRoleID(String value) { values.put("roleID", value); }
	public void setServerID(String value) { values.put("serverID", value); }
	public void setServerName(String value) { values.put("serverName", value); }
	public void setCustom(String value) { values.put("custom", value); }
	public void setRoleName(String value) { values.put("roleName", value); }
	public void setRoleSex(String value) { values.put("roleSex", value); }
	public void setRoleLevel(String value) { values.put("roleLevel", value); }
	public void setDiamond(String value) { values.put("diamond", value); }
	public void setPartyName(String value) { values.put("partyName", value); }
	public void setRoleType(String value) { values.put("roleType", value); }
	public void setVipLevel(String value) { values.put("vipLevel", value); }
	public void setMoneyType(String value) { values.put("moneyType", value); }
	public void setRoleCTime(int value) { values.put("roleCTime", value); }
	public void setRoleChangeTime(long value) { values.put("roleChangeTime", value); }

	@Override
	public String toString() {
		return values.toString();
	}
}
