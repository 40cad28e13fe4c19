package com.zendenor.highpin.page.inputs.checkbox;

/**
 * 搜索条件：职能（多选）。与 position_expect 相同：传入 "params"（已选职位 key，以“,”分隔），
 * 确定后以 RESULT_OK 返回 "params"；职位来自 Mapper.POSITION 的字典（见 PositionSelector），
 * 调用方也按它显示已选职位的名称。
 */
public class position extends position_expect {
}
