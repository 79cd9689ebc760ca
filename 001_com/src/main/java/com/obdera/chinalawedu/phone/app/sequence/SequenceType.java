/*
 * Lists the dictionaries that can be synced, each tied to the name of the config property that
 * holds its path. SequenceRequest reads that property, and the constant's name() keys its row in
 * sequence_update.
 */
package com.obdera.chinalawedu.phone.app.sequence;

/**
 * 可从服务器同步的字典。每种字典有取数据的地址（配置项名）。
 */
public enum SequenceType {
	/** 科目字典：{"code":1,"subjectList":[{"subjectID","subjectName","courseEduID","sequence","userBound"}]}，存入表 subject_dict */
	Subject("SUBJECT_SEQUENCE_URL"),
	/** 课程顺序：{"code":1,"classList":[{"courseID","sequence"}]}；没有读它的页面，只记下更新时间 */
	Class_Sequence("CLASS_SEQUENCE_URL");

	private final String urlKey;

	SequenceType(String urlKey) {
		this.urlKey = urlKey;
	}

	/** 配置文件中数据地址（courseapi 之后的路径）的键 */
	public String getUrlKey() {
		return urlKey;
	}
}
