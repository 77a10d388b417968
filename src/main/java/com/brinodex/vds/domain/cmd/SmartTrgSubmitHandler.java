/*
 * Translates between the scope's trigger and serial-decode model and SCPI-style command strings,
 * in both directions. addCommands registers parsers that turn incoming ":TRIGger:SINGle:..."
 * replies into IScope trigger state, while selfSubmit_Smart and the command* methods read that
 * state back and emit commands through a Submitable. The MODE handler keeps the trigger type it
 * last parsed, and its further() builds the follow-up parsers for that type (Edge or Pulse, plus
 * HOLDoff for every type). The S1 and S2 serial triggers draw on the two decode configurations and
 * combine bus display, mode, level and CAN or LIN settings. Levels are stored as pixel positions
 * and are sent and received relative to the channel offset.
 */
package com.brinodex.vds.domain.cmd;

import com.brinodex.instr.InstrContextLog;
import com.brinodex.instr.scope.IScope;
import com.brinodex.instr.scope.IScopeChannel;
import com.brinodex.instr.scope.decode.BusType;
import com.brinodex.instr.scope.decode.IScopeBusConfigCAN;
import com.brinodex.instr.scope.decode.IScopeBusConfigLIN;
import com.brinodex.instr.scope.decode.IScopeDecode;
import com.brinodex.instr.scope.decode.IScopeDecodeConfig;
import com.brinodex.instr.scope.trigger.IScopeTrigger;
import com.brinodex.instr.scope.trigger.IScopeTriggerEdge;
import com.brinodex.instr.scope.trigger.IScopeTriggerPulse;
import com.brinodex.instr.scope.trigger.Polarity;
import com.brinodex.instr.scope.trigger.ScopeTriggerCoupling;
import com.brinodex.instr.scope.trigger.ScopeTriggerModifier;
import com.brinodex.instr.scope.trigger.ScopeTriggerType;
import com.brinodex.instr.scope.trigger.TimeCondition;
import com.brinodex.instr.scope.trigger.VoltageLevel2;
import com.brinodex.tool.UtilityMethods;
import com.brinodex.util.convert.UnitConvert;
import com.brinodex.util.units.TriggerTimeOffsetScopeConverter;
import com.brinodex.vds.command.CommandHandleGroup;
import com.brinodex.vds.command.CommandHandler;
import com.brinodex.vds.function.Consumer;
import com.brinodex.vds.function.PairConsumer;
import com.brinodex.vds.submit.Submitable;

import java.util.List;

public class SmartTrgSubmitHandler {

	public static final String TRG_SINGLE = ":TRIGger:SINGle:";
	/**
	 * Prefix joined with a decode number to form a bus header, e.g. number 2 gives ":BUS2".
	 */
	public static final String BUS = ":BUS";
	private IScope scope;
	private ScopeScpiLabelProvider scpiLabelProvider;

	/**
	 * The trigger and decode objects are fetched once here, so every handler and submit method
	 * below works on these same instances.
	 */
	public SmartTrgSubmitHandler(IScope scope, ScopeScpiLabelProvider scpiLabelProvider) {
		this.scope = scope;
		this.scopeTrigger = scope.getTrigger();
		this.scopeDecode = scope.getDecode();
		this.scpiLabelProvider = scpiLabelProvider;
	}

	private final IScopeTrigger scopeTrigger;
	private final IScopeDecode scopeDecode;

	// "CH1" -> 0, "CH2" -> 1, ...
	public static int parseChannel(String rgCH) {
		return Integer.parseInt(rgCH.replace("CH", "")) - 1;
	}

	/**
	 * The trigger source is used as an index into the channel list, so it must name an existing
	 * channel before the full trigger setup is pushed.
	 */
	public void selfSubmit_Smart(Submitable submitter) {
		submit_trg_type(scope.getChannels().get(scopeTrigger.getSource()), scopeTrigger, submitter);
	}

	public void addCommands(CommandHandleGroup commandHandleGroup) {
		final CommandHandleGroup group = commandHandleGroup;
		// Holds the parsed type in its own field, starting at Edge, so further() registers parsers
		// for the type this handler last accepted.
		group.add(new CommandHandler(":TRIGger:SINGle:MODE", null) {
			ScopeTriggerType type = ScopeTriggerType.Edge;

			@Override
			public void accept(String arg) {
				type = scpiLabelProvider.getTrgType(arg);
				System.out.println("#################type:" + type);
				scopeTrigger.setType(type);
			}

			// Builds a fresh group on each call; types other than Edge and Pulse get only the
			// HOLDoff parser.
			public List<CommandHandler> further() {
				final CommandHandleGroup group = new CommandHandleGroup();

				group.add(":TRIGger:SINGle:HOLDoff", new Consumer<String>() {

					@Override
					public void accept(String arg) {
						// The seconds argument is converted to ns and truncated toward zero, so
						// "0.001" stores 1000000.
						scopeTrigger.setHoldoff((long) (Double.parseDouble(arg) * 1000000000));
					}
				});

				switch (type) {
					case Edge: {

						// The edge object is taken once when the group is built, so the SLOPe
						// parser writes into that instance.
						IScopeTriggerEdge edge = scopeTrigger.getEdge();
						group.add(":TRIGger:SINGle:EDGe:SOURce", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								InstrContextLog.Trg.logd("scopeTrigger SOURce:" + arg);
								// LEVel reads the source index when it runs, so SOURce must be
								// accepted before LEVel for the level to land on the right
								// channel.
								scopeTrigger.setSource(parseChannel(arg));
							}
						});

						group.add(":TRIGger:SINGle:EDGe:SLOPe", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								edge.setSlope(scpiLabelProvider.getEdgeSlope(arg));
							}
						});

						group.add(":TRIGger:SINGle:EDGe:COUPling", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								scopeTrigger.setCoupling(scpiLabelProvider.getEdgeCoupling(arg));
							}
						});

						group.add(":TRIGger:SINGle:EDGe:LEVel", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								// The stored pixel level is the source channel's offset plus the
								// provider's level value, e.g. offset 10 and level 50 store 60;
								// commandLevel subtracts the offset again when sending.
								int levelPix = scope.getChannels().get(scopeTrigger.getSource()).getOffset() + scpiLabelProvider.getLevel(arg);
								InstrContextLog.Trg.logd("scopeTrigger LEVel:" + arg);
								scopeTrigger.getLevels().get(scopeTrigger.getSource()).setLevel(levelPix);
							}
						});

						break;
					}
					case Pulse: {
						final IScopeTriggerPulse pulse = scopeTrigger.getPulse();
						// DIR delivers the comparison, SIGN then applies polarity and condition together
						final PairConsumer<String, String> pc = new PairConsumer<String, String>() {

							String comparation;
							int sign;

							public void acceptA(String arg) {
								comparation = arg;
							}

							public void acceptB(String arg) {
								// Sign 0 selects Negative and any other integer Positive; a
								// non-numeric argument throws NumberFormatException.
								sign = Integer.parseInt(arg);
								pulse.setPolarity(sign == 0 ? Polarity.Negative : Polarity.Positive);
								// comparation must already hold the exact name of a TimeCondition
								// constant; without a prior DIR it is null and valueOf throws
								// NullPointerException, and an unknown name throws
								// IllegalArgumentException.
								pulse.setTimeCondition(TimeCondition.valueOf(comparation));

							}
						};

						group.add(":TRIGger:SINGle:PULSe:SOURce", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								scopeTrigger.setSource(parseChannel(arg));
							}
						});

						group.add(":TRIGger:SINGle:PULSe:DIR", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								pc.acceptA(arg);
							}
						});

						group.add(":TRIGger:SINGle:PULSe:SIGN", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								pc.acceptB(arg);
							}
						});

						group.add(":TRIGger:SINGle:PULSe:TIME", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								System.out.println(arg);
							}
						});

						group.add(":TRIGger:SINGle:PULSe:COUPling", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								// The argument must match a ScopeTriggerCoupling constant name
								// exactly, including case, or valueOf throws.
								pulse.setCoupling(ScopeTriggerCoupling.valueOf(arg));
							}
						});

						group.add(":TRIGger:SINGle:PULSe:LEVel", new Consumer<String>() {

							@Override
							public void accept(String arg) {
								// Unlike EDGe:LEVel, the pulse level is scaled from the reply
								// value by getVoltsense.
								scopeTrigger.getLevels().get(scopeTrigger.getSource()).setLevel(getVoltsense(arg));
							}
						});
						break;
					}
					default:
						break;
				}

				// Only the parsers added to this local group are returned, the HOLDoff parser
				// first.
				return group.getCommands();

			}
		});

		group.add(":TRIGger:SINGle:SWEEp", new Consumer<String>() {
			@Override
			public void accept(String arg) {
				// The reply is a modifier's label, as getTrgModifierLabel sends it; a Single
				// sweep names no modifier and keeps the stored one.
				for (ScopeTriggerModifier modifier : ScopeTriggerModifier.values()) {
					if (scpiLabelProvider.getTrgModifierLabel(modifier).equalsIgnoreCase(arg)) {
						scopeTrigger.setModifier(modifier);
					}
				}
			}
		});
	}

	// Converts the level value to a pixel position relative to the trigger channel's offset
	private int getVoltsense(String arg) {
		IScopeChannel channel = scope.getChannels().get(scopeTrigger.getSource());
		double value = Double.parseDouble(arg);
		// The product is truncated toward zero after adding the offset, e.g. 0.5 with offset 100
		// gives (int)(12.5 + 100) = 112.
		int voltPix = (int) (value * 25.0 + channel.getOffset());
		return voltPix;
	}

	/**
	 * Formats the pulse time value for the PULSe:TIME command.
	 */
	private TriggerTimeOffsetScopeConverter converter = new TriggerTimeOffsetScopeConverter();

	/**
	 * Always sends TYPE SINGle first, then a block for the current trigger type; any other type
	 * sends only that first command.
	 */
	private void submit_trg_type(
		final IScopeChannel channel, final IScopeTrigger trigger, Submitable submitter
	) {

		submitter.command(":TRIGger:TYPE SINGle");
		// The channel name comes from the channel's number, so the source commands name the
		// channel passed in, not the trigger's own source field.
		String chl_name = ScopeCommandHandler.name(channel.getCh());

		switch (trigger.getType()) {
			case Edge: {
				submitter.command(":TRIGger:SINGle:MODE EDGe");
				submitter.command(":TRIGger:SINGle:EDGe:SOURce %s", chl_name);
				submitter.command(":TRIGger:SINGle:EDGe:SLOPe %s", scpiLabelProvider.getEdgeSlopeLabel(trigger.getEdge().getSlope()));
				commandLevel(channel, submitter);
				submitter.command(":TRIGger:SINGle:EDGe:COUPling %s", scpiLabelProvider.getEdgeCouplingLabel(trigger.getCoupling()));
				break;
			}
			case Pulse: {

				submitter.command(":TRIGger:SINGle:MODE PULSe");
				submitter.command(":TRIGger:SINGle:PULSe:SOURce %s", chl_name);
				submitter.command(
					":TRIGger:SINGle:PULSe:WHEN %s",
					scpiLabelProvider.getPulseConditionLabel(trigger.getPulse().getTimeCondition(), trigger.getPulse().getPolarity())
				);
				submitter.command(":TRIGger:SINGle:PULSe:TIME %s", converter.valueLToDisplayText(trigger.getPulse().getTimeValue()));
				commandLevel(channel, submitter);
				break;
			}
			// Sends bus display, bus and trigger mode, and the decode level, then the trigger-side
			// and bus-side settings for the configured bus; bus types other than LIN and CAN stop
			// after the level.
			case S1: {
				IScopeDecodeConfig s1 = scopeDecode.getS1();

				// The config's own number picks the bus header, e.g. number 1 sends
				// ":BUS1:DISPlay".
				int index = scopeDecode.getS1().getNumber();
				IScopeBusConfigCAN can = s1.getCan();
				IScopeBusConfigLIN lin = s1.getLin();
				InstrContextLog.Trg.logd("commandBusMode:" + s1.getType());
				submitter.command(BUS + index + ":DISPlay %s", scpiLabelProvider.labelOf(s1.getSwitch()));

				commandBusMode(submitter, s1, index);
				commandDecodeLevel(s1, submitter);
				switch (s1.getType()) {
					case LIN: {
						commandLin(submitter, lin);
						commandBusLin(submitter, lin, index);
						break;
					}
					case CAN:
						commandCan(submitter, can);
						commandBusCan(submitter, can, index);
						break;

					default:
						break;
				}
				break;
			}
			// Same sequence as S1, drawn from the second decode configuration.
			case S2: {
				IScopeDecodeConfig s2 = scopeDecode.getS2();

				int index = scopeDecode.getS2().getNumber();
				IScopeBusConfigCAN can = s2.getCan();
				IScopeBusConfigLIN lin = s2.getLin();
				submitter.command(BUS + index + ":DISPlay %s", scpiLabelProvider.labelOf(s2.getSwitch()));

				commandBusMode(submitter, s2, index);
				commandDecodeLevel(s2, submitter);
				switch (s2.getType()) {
					case LIN: {
						commandLin(submitter, lin);
						commandBusLin(submitter, lin, index);
						break;
					}
					case CAN:
						commandCan(submitter, can);
						commandBusCan(submitter, can, index);
						break;

					default:
						break;
				}
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Sends the CAN trigger settings with a fixed sample point of 50; the ID label and the data
	 * string from reverseHexString are each sent with a "0x" prefix.
	 */
	private void commandCan(Submitable submitter, IScopeBusConfigCAN can) {
		submitter.command(":TRIGger:SINGle:CAN:SOURce %s", ScopeCommandHandler.name(can.getSource()));
		submitter.command(":TRIGger:SINGle:CAN:BAUD %s", can.getBaudValue());
		submitter.command(":TRIGger:SINGle:CAN:SPOint %s", 50);
		submitter.command(":TRIGger:SINGle:CAN:STYPe %s", scpiLabelProvider.getCanStype(can.getStype()));
		submitter.command(":TRIGger:SINGle:CAN:WHEN %s", scpiLabelProvider.getCanWhen(can.get_when()));
		submitter.command(":TRIGger:SINGle:CAN:ID %s", "0x" + scpiLabelProvider.getCanID(can.get_when(), can));
		submitter.command(":TRIGger:SINGle:CAN:DLC %s", can.getDlc());

		String value = UtilityMethods.reverseHexString(can.getData());
		submitter.command(":TRIGger:SINGle:CAN:DATA %s", "0x" + value);

	}

	/**
	 * Sends the LIN trigger settings in the same order and form as commandCan.
	 */
	private void commandLin(Submitable submitter, IScopeBusConfigLIN lin) {
		submitter.command(":TRIGger:SINGle:LIN:SOURce %s", ScopeCommandHandler.name(lin.getSource()));
		submitter.command(":TRIGger:SINGle:LIN:BAUD %s", lin.getBaudValue());
		submitter.command(":TRIGger:SINGle:LIN:SPOint %s", 50);
		submitter.command(":TRIGger:SINGle:LIN:STYPe %s", scpiLabelProvider.getLinStype(lin.getStype()));
		submitter.command(":TRIGger:SINGle:LIN:WHEN %s", scpiLabelProvider.getLinWhen(lin.get_when()));
		submitter.command(":TRIGger:SINGle:LIN:ID %s", "0x" + scpiLabelProvider.getLinID(lin.get_when(), lin));
		submitter.command(":TRIGger:SINGle:LIN:DLC %s", lin.getDlc());

		String value = UtilityMethods.reverseHexString(lin.getData());
		submitter.command(":TRIGger:SINGle:LIN:DATA %s", "0x" + value);

	}

	/**
	 * The argument only selects the slot by its number; the switch state is read from the
	 * decoder's own S1 or S2, and numbers other than 1 and 2 send nothing.
	 */
	public void commandBusSwitch(Submitable submitter, IScopeDecodeConfig decodeControl) {
		switch (decodeControl.getNumber()) {
			case 1: {
				IScopeDecodeConfig s1 = scopeDecode.getS1();
				submitter.command(":BUS1:DISPlay %s", scpiLabelProvider.labelOf(s1.getSwitch()));
				break;
			}
			case 2: {
				IScopeDecodeConfig s2 = scopeDecode.getS2();
				submitter.command(":BUS2:DISPlay %s", scpiLabelProvider.labelOf(s2.getSwitch()));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * As in commandBusSwitch, the number picks the decoder's S1 or S2, and other numbers send
	 * nothing.
	 */
	public void commandDecodeMode(Submitable submitter, IScopeDecodeConfig decodeControl) {
		switch (decodeControl.getNumber()) {
			case 1: {
				IScopeDecodeConfig s1 = scopeDecode.getS1();
				int index = scopeDecode.getS1().getNumber();
				commandBusMode(submitter, s1, index);
				break;
			}
			case 2: {
				IScopeDecodeConfig s2 = scopeDecode.getS2();
				int index = scopeDecode.getS2().getNumber();
				commandBusMode(submitter, s2, index);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Besides the bus mode label, also sets the trigger mode to the bus type's enum name, e.g. CAN
	 * sends ":TRIGger:SINGle:MODE CAN".
	 */
	private void commandBusMode(Submitable submitter, IScopeDecodeConfig s1, int index) {
		submitter.command(BUS + index + ":MODE %s", scpiLabelProvider.getBusMode(s1.getType()));
		submitter.command(":TRIGger:SINGle:MODE " + s1.getType().name());
	}

	/**
	 * Always sends the decode level and the bus-side settings; the trigger-side CAN or LIN
	 * settings are sent only when the current trigger type is this slot's serial trigger.
	 */
	public void commandBus(Submitable submitter, IScopeDecodeConfig decodeControl) {

		switch (decodeControl.getNumber()) {
			case 1: {
				int index = scopeDecode.getS1().getNumber();
				IScopeDecodeConfig s1 = scopeDecode.getS1();
				IScopeBusConfigCAN can = s1.getCan();
				IScopeBusConfigLIN lin = s1.getLin();

				commandDecodeLevel(s1, submitter);
				switch (s1.getType()) {
					case LIN: {
						if (scopeTrigger.getType() == ScopeTriggerType.S1) {
							commandLin(submitter, lin);
						}
						commandBusLin(submitter, lin, index);
						break;
					}
					case CAN: {
						if (scopeTrigger.getType() == ScopeTriggerType.S1) {
							commandCan(submitter, can);
						}
						commandBusCan(submitter, can, index);
						break;
					}
					default:
						break;
				}

				break;
			}
			case 2: {

				int index = scopeDecode.getS2().getNumber();
				IScopeDecodeConfig s2 = scopeDecode.getS2();
				IScopeBusConfigCAN can = s2.getCan();
				IScopeBusConfigLIN lin = s2.getLin();

				commandDecodeLevel(s2, submitter);
				switch (s2.getType()) {
					case LIN: {
						if (scopeTrigger.getType() == ScopeTriggerType.S2) {
							commandLin(submitter, lin);
						}
						commandBusLin(submitter, lin, index);

						break;
					}
					case CAN: {
						if (scopeTrigger.getType() == ScopeTriggerType.S2) {
							commandCan(submitter, can);
						}
						commandBusCan(submitter, can, index);

						break;
					}
					default:
						break;
				}
				break;
			}
			default:
				break;
		}

	}

	/**
	 * Bus-side CAN setup covers source, baud, the fixed sample point 50 and sample type;
	 * condition, ID, DLC and data are sent only by commandCan.
	 */
	private void commandBusCan(Submitable submitter, IScopeBusConfigCAN can, int index) {
		submitter.command(BUS + index + ":CAN:SOURce %s", ScopeCommandHandler.name(can.getSource()));
		submitter.command(BUS + index + ":CAN:BAUD %s", can.getBaudValue());
		submitter.command(BUS + index + ":CAN:SPOint %s", 50);
		submitter.command(BUS + index + ":CAN:STYPe %s", scpiLabelProvider.getCanStype(can.getStype()));
	}

	/**
	 * Bus-side LIN setup, mirroring commandBusCan.
	 */
	private void commandBusLin(Submitable submitter, IScopeBusConfigLIN lin, int index) {
		submitter.command(BUS + index + ":LIN:SOURce %s", ScopeCommandHandler.name(lin.getSource()));
		submitter.command(BUS + index + ":LIN:BAUD %s", lin.getBaudValue());
		submitter.command(BUS + index + ":LIN:SPOint %s", 50);
		submitter.command(BUS + index + ":LIN:STYPe %s", scpiLabelProvider.getLinStype(lin.getStype()));
	}

	/**
	 * The sweep text is sent as given, with no mapping through the label provider.
	 */
	public void commandSweep(Submitable submitter, String sweep) {
		submitter.command(":TRIGger:SINGle:SWEEp %s", sweep);
	}

	/**
	 * Holdoff is stored in nanoseconds by the HOLDoff parser and scaled by 1000 for the picosecond
	 * formatter, e.g. 1000000 ns is passed as 1000000000 ps.
	 */
	public void commandHoldoff(Submitable submitter) {
		submitter.command(":TRIGger:SINGle:HOLDoff %s", UnitConvert.INSTANCE.getSecondLabel_pS(scopeTrigger.getHoldoff() * 1000L));
	}

	/**
	 * The level is looked up by the channel's number, and the offset is removed before labelling,
	 * e.g. pixel 60 with offset 10 gives 50; the header embeds the trigger type's string form.
	 */
	public void commandLevel(final IScopeChannel channel, Submitable submitter) {
		VoltageLevel2 voltageLevel2 = scopeTrigger.getLevels().get(channel.getCh());
		int pix = voltageLevel2.getPix() - channel.getOffset();
		String div = scpiLabelProvider.getChannelOffsetLabel(pix);
		submitter.command(":TRIGger:SINGle:" + scopeTrigger.getType() + ":LEVel %s", div);
	}

	/**
	 * The bus source channel supplies the level and offset; any type other than CAN takes its
	 * source from the LIN configuration.
	 */
	public void commandDecodeLevel(final IScopeDecodeConfig decodeConfig, Submitable submitter) {

		int source;
		if (decodeConfig.getType() == BusType.CAN) {
			source = decodeConfig.getCan().getSource();
		} else {
			source = decodeConfig.getLin().getSource();
		}

		IScopeChannel channel = scope.getChannels().get(source);

		VoltageLevel2 voltageLevel2 = scopeDecode.getLevels().get(source);
		// Relative to offset, e.g. pixel 30 with offset 50 gives -20, which a reversed channel
		// turns into 20.
		int pix = voltageLevel2.getPix() - channel.getOffset();
		// inverted channels report the level with the opposite sign
		if (channel.getReverse()) {
			pix = -pix;
		}
		String div = scpiLabelProvider.getChannelOffsetLabel(pix);
		InstrContextLog.Trg.logd("commandDecodeLevel:" + scopeTrigger.getType());
		// The trigger-side level goes out only while a serial trigger is active; the bus-side
		// level below is always sent.
		if (scopeTrigger.getType() == ScopeTriggerType.S1 || scopeTrigger.getType() == ScopeTriggerType.S2) {
			submitter.command(":TRIGger:SINGle:" + decodeConfig.getType() + ":LEVel %s", div);
		}
		submitter.command("" + BUS + decodeConfig.getNumber() + ":" + decodeConfig.getType() + ":LEVel %s", div);
	}

	/**
	 * Sends a fixed command with no state read from the model.
	 */
	public void commandForce(Submitable submitter) {
		submitter.command(":TRIGger:FORCe on");
	}

	/**
	 * Sends a fixed command with no state read from the model.
	 */
	public void commandHalfLevel(Submitable submitter) {
		submitter.command(":TRIGger:HALF on");
	}

	public void d() {

	}
}
