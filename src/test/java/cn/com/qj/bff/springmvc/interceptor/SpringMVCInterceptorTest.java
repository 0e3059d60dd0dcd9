package cn.com.qj.bff.springmvc.interceptor;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.interceptor.service.BaseInterUtil;

import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import redis.clients.jedis.Jedis;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/bff-servlet.xml")
public class SpringMVCInterceptorTest {

	@Autowired
	private WebApplicationContext wac;
	private MockMvc mvc;

	@Before
	public void setUp() {
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			jedis.hset("TmProappEnv-domain", "shop.test", "{\"tenantCode\":\"T1\",\"memberCode\":\"M1\",\"channelCode\":\"C1\"}");
			jedis.hset("TmProappEnv-domain", "other.test", "");
		}
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
	}

	@Test
	public void unknownDomainIsRefused() throws Exception {
		MvcResult result = mvc.perform(get("http://other.test/a.html")).andReturn();
		assertEquals(403, result.getResponse().getStatus());
		assertNull(result.getRequest().getAttribute("path_servername"));
	}

	@Test
	public void registeredDomainGetsAttributesAndSessionCodes() throws Exception {
		MockHttpServletRequest req = mvc.perform(get("http://shop.test/shop/a.html").contextPath("/shop")
				.servletPath("/a.html").sessionAttr("userSession", new UserSession())).andReturn().getRequest();
		assertEquals("http://shop.test:80", req.getAttribute("path_servername"));
		assertEquals("/shop", req.getAttribute("sysAppContextPath"));
		assertEquals("/a.html", req.getAttribute("requestUrl"));
		UserSession userSession = BaseInterUtil.getSession(req);
		assertEquals("M1", userSession.getUserinfoParentCode());
		assertEquals("C1", userSession.getUserinfoChannelcode());
		assertNull(mvc.perform(get("http://shop.test/a.html")).andReturn().getRequest().getSession(false));
	}

	@Test
	public void endLineAndExceptionAreLogged() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = WriterAppender.newBuilder().setName("test").setTarget(log).build();
		appender.start();
		((Logger) LogManager.getRootLogger()).addAppender(appender);
		mvc.perform(get("http://shop.test/a.html").servletPath("/a.html"));
		new SpringMVCInterceptor().afterCompletion(null, null, null, new IllegalStateException("boom"));
		assertTrue(log.toString().contains("======请求结束======/a.html:200"));
		assertTrue(log.toString().contains("boom"));
	}
}
