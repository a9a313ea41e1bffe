package com.dk.mp.ydqj.entity;

import com.dk.mp.core.entity.Common;

/**
 * 选项：编号和名称（请假类型、疾病名称、症状等），即通用选项 Common。
 */
public class Value extends Common {
}
