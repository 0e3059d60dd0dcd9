package cn.com.qj.bff.core.auth;

import java.io.Serializable;

/**
 * 登录用户的session
 */
public class UserSession implements Serializable {

	private String userinfoParentCode;//商户号
	private String userinfoChannelcode;//来源码

	public String getUserinfoParentCode() {
		return userinfoParentCode;
	}

	public void setUserinfoParentCode(String userinfoParentCode) {
		this.userinfoParentCode = userinfoParentCode;
	}

	public String getUserinfoChannelcode() {
		return userinfoChannelcode;
	}

	public void setUserinfoChannelcode(String userinfoChannelcode) {
		this.userinfoChannelcode = userinfoChannelcode;
	}
}
