package cn.com.qj.bff.interceptor.service;

import cn.com.qj.bff.core.auth.UserSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 读写HttpSession中的UserSession
 */
public class BaseInterUtil {

	private static final String USER_SESSION = "userSession";

	/** 取session,不新建 */
	public static UserSession getSession(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (UserSession) session.getAttribute(USER_SESSION);
	}

	/** 存入session */
	public static void putSession(HttpServletRequest request, HttpServletResponse response, UserSession userSession) {
		request.getSession().setAttribute(USER_SESSION, userSession);
	}
}
