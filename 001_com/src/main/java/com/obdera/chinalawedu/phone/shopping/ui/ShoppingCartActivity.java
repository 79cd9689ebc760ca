package com.obdera.chinalawedu.phone.shopping.ui;

/**
 * 购物车(标题栏的购物车按钮、选课中心和选课目录打开它,extra "FROM"): 就是已选课程页面,
 * 列出已选课程和合计,长按删除,"去交费"下订单。
 */
public class ShoppingCartActivity extends HasSelectedActivity {
}
