/*
 * Maps model values to SCPI text and back for the scope command handler. Label methods turn enum
 * ordinals, indices, offsets, booleans and enums into the string written after a command header.
 * The matching parse methods turn reply strings back into those values. The handler sends with one
 * method of each pair and reads replies with the other, so the two sides of a pair are expected to
 * invert each other.
 */
package com.brinodex.vds.domain.cmd;

import com.brinodex.instr.scope.Coupling;
import com.brinodex.instr.scope.decode.BusType;
import com.brinodex.instr.scope.decode.CANSType;
import com.brinodex.instr.scope.decode.CANWhen;
import com.brinodex.instr.scope.decode.IScopeBusConfigCAN;
import com.brinodex.instr.scope.decode.IScopeBusConfigLIN;
import com.brinodex.instr.scope.decode.LINSType;
import com.brinodex.instr.scope.decode.LINWhen;
import com.brinodex.instr.scope.trigger.Polarity;
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling;
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier;
import com.brinodex.instr.scope.trigger.ScopeTriggerType;
import com.brinodex.instr.scope.trigger.SlopeType;
import com.brinodex.instr.scope.trigger.TimeCondition;

public interface ScopeScpiLabelProvider {

	/**
	 * 获取采集类型对应的SCPI命令字符串
	 */
	String getAcqType(int index);

	/**
	 * 获取采集位数对应的SCPI命令字符串
	 */
	String getAdcBit(int index);

	/**
	 * 获取触发修整器对应的SCPI命令字符串
	 */
	String getTrgModifierLabel(ScopeTriggerModifier modifier);

	/**
	 * 根据SCPI字符串获取触发类型
	 */
	ScopeTriggerType getTrgType(String n);

	/**
	 * 获取触发水平对应的值
	 */
	int getLevel(String v);

	/**
	 * Time scales are indices into a scale table, used for both the main timebase and the zoom
	 * timebase.
	 */
	String getTimeScaleLabel(int index);

	int getTimeScaleIndex(String string);

	String getVoltScaleLabel(int index);

	int getVoltScaleIndex(String string);

	/**
	 * Horizontal offset is sent as a long but parsed back as an int.
	 */
	String getHorOffsetLabel(long offset);

	int getHorOffset(String value);

	/**
	 * Vertical channel offset, written to ":CHn:OFFSet" and read back from its reply.
	 */
	String getChannelOffsetLabel(int offset);

	int getChannelOffset(String value);

	int getDeepIndex(String string);

	/**
	 * 获取存储深度对应的SCPI命令字符串
	 */
	String getDeepLabel(int index);

	String getCouplingLabel(Coupling coupling);

	Coupling getCoupling(String r);

	String getEdgeSlopeLabel(SlopeType slope);

	SlopeType getEdgeSlope(String value);

	String getEdgeCouplingLabel(ScopeTriggerCoupling coupling);

	ScopeTriggerCoupling getEdgeCoupling(String value);

	// channel Display | Reverse
	String labelOf(boolean b);

	boolean valueOf(String r);

	String getPulseConditionLabel(TimeCondition timeCondition, Polarity polarity);

	// Bus
	String getBusMode(BusType busType);

	// /MODE [D|P]
	String getLinWhen(LINWhen dp);

	// ID | ALL
	String getLinStype(LINSType type);

	// /MODE [D|E] Standard/extend
	String getCanWhen(CANWhen dp);

	// DATA | Remote | ALL
	String getCanStype(CANSType type);

	// /ID
	String getCanID(CANWhen canWhen, IScopeBusConfigCAN config);

	// /ID
	String getLinID(LINWhen dp, IScopeBusConfigLIN config);
}
