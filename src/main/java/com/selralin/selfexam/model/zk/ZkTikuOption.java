package com.selralin.selfexam.model.zk;

import java.io.Serializable;

/**
 * 试题选项，由 JSObject.getOptionsArray 以 JSON 交给题目页面：
 * optionValue 为选项值（如 "A"，选中后作为答案回传），optionContent 为选项内容（HTML）
 */
public class ZkTikuOption implements Serializable {
    String optionValue;
    String optionContent;
}
