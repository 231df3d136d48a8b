package net.valvizo.Activity;

/**
 * 账号接口返回的 JSON 里用到的字段名
 */
public class Constant {

	/** 绑定第三方账号 (usersns/bynd) */
	public static class BindAccount {
		/** 是否绑定成功 (boolean) */
		public static final String SUCCESS = "result";
	}

	/** 解除绑定 (usersns/unbynd) */
	public static class UnbindAccount {
		/** 是否解除成功 (boolean) */
		public static final String SUCCESS = "result";
	}
}
