package com.obdera.chinalawedu.phone.user.data.type;

/** 课件列表的种类：Cware 用户已购课程的课件，Free_Cware 免费试听的课件 */
public enum CwareType {
	Cware, Free_Cware
}
