/*
 * Bridges a scope model and SCPI text in both directions. Change events from cc's acquisition,
 * channel, trigger, decode and storage subscriptions become SCPI command strings sent on a fresh
 * Submitable from the supplier. Values are rendered by a ScopeScpiLabelProvider, and trigger and
 * decode commands are delegated to SmartTrgSubmitHandler. In the other direction, parsers keyed by
 * the same headers go into a CommandHandleGroup and write query replies back into the model.
 * queryAll clears shouldHandle around that pass, and release drops the five subscriptions made at
 * construction.
 */
package com.brinodex.vds.domain.cmd;

import com.brinodex.instr.InstrContextLog;
import com.brinodex.instr.scope.AcquisitionChangeEvent;
import com.brinodex.instr.scope.ChannelChangeEvent;
import com.brinodex.instr.scope.ChannelChangeType;
import com.brinodex.instr.scope.IScope;
import com.brinodex.instr.scope.IScopeAcquisition;
import com.brinodex.instr.scope.IScopeChannel;
import com.brinodex.instr.scope.IScopeChannelsGroup;
import com.brinodex.instr.scope.IScopeStorage;
import com.brinodex.instr.scope.ScaleMode;
import com.brinodex.instr.scope.ScopeStorageChangeEvent;
import com.brinodex.instr.scope.Subscription;
import com.brinodex.instr.scope.decode.DecodeChangeEvent;
import com.brinodex.instr.scope.decode.IScopeDecodeConfig;
import com.brinodex.instr.scope.trigger.IScopeTrigger;
import com.brinodex.instr.scope.trigger.TriggerChangeEvent;
import com.brinodex.vds.command.CommandHandleGroup;
import com.brinodex.vds.function.Consumer;
import com.brinodex.vds.function.Function;
import com.brinodex.vds.function.Supplier;
import com.brinodex.vds.submit.Submitable;

import java.util.LinkedList;
import java.util.List;

/**
 * scope的事件响应类
 */
public class ScopeCommandHandler {
	/**
	 * Channel headers take the channel name through %s, so name(0) gives ":CH1:OFFSet", and the
	 * value is appended later as a second %s.
	 */
	private static final String CH_OFFSET = ":%s:OFFSet";
	private static final String CH_BANDWIDTH = ":%s:BANDWIDTH";
	private static final String CH_INVERSE = ":%s:INVErse";
	private static final String CH_DISPLAY = ":%s:DISPlay";
	private static final String CH_COUPLING = ":%s:COUPling";
	private static final String CH_SCALE = ":%s:SCALe";

	private static final String ACQUIRE_MODE = ":ACQuire:MODE";
	private static final String ACQUIRE_DEPMEM = ":ACQuire:DEPMEM";
	private static final String HORIZONTAL_OFFSET = ":HORIzontal:OFFSet";
	private static final String HORIZONTAL_SCALE = ":HORIzontal:SCALe";
	private static final String HORIZONTAL_ZOOM = ":HORIzontal:ZOOM";
	private static final String HORIZONTAL_ZOOM_OFFSET = ":HORIzontal:ZOOM:OFFSet";
	private static final String HORIZONTAL_ZOOM_SCALE = ":HORIzontal:ZOOM:SCALe";
	private static final String ACQ_PREC = ":ACQ:PREC";
	private static final String MATH_FFT_ONOFF = ":MATH:FFT";// 默认是特指FFT
	private static final String MATH_FFT_SOURCE = ":MATH:FFT:SOURce";

	/**
	 * Turns a zero-based channel index into its SCPI name: 0 gives CH1 and 3 gives CH4.
	 */
	public static String name(int i) {
		return "CH" + (i + 1);
	}

	private IScope cc;
	private CommandHandleGroup group = new CommandHandleGroup();
	private boolean shouldHandle = true;// 为false时，数据的改变不会导致SCPI指令的输入

	private SmartTrgSubmitHandler stsh;
	private Supplier<Submitable> submitableSupplier;
	private ScopeScpiLabelProvider scpiLabelProvider;
	/**
	 * Holds the five subscriptions made in the constructor so that release can cancel them.
	 */
	private List<Subscription> list = new LinkedList<Subscription>();

	/**
	 * @param scpiParserEventHandler 用于扩展，通过SCPI Parser事件让用户提供SCPI指令字符串
	 */
	public ScopeCommandHandler(IScope cc, Supplier<Submitable> submitableSupplier,
			Consumer<ScpiParserEvent> scpiParserEventHandler) {
		this.cc = cc;
		this.submitableSupplier = submitableSupplier;

		// The label provider is built first because stsh, the event handlers and addCommands all
		// read it.
		scpiLabelProvider = new DefaultScopeScpiLabelProvider(cc.getOptions(), scpiParserEventHandler);
		stsh = new SmartTrgSubmitHandler(cc, scpiLabelProvider);

		// Handlers are bound as method references on this; the fields they read are already set
		// when each subscribe call runs.
		Subscription acqSub = cc.subscribeAcquisitionChanged(this::onAcquisitionChange);
		Subscription chSub = cc.subscribeChannelChanged(this::onChannelChange);
		Subscription trgSub = cc.subscribeTriggerChanged(this::onTriggerChange);
		Subscription decodeSub = cc.subscribeDecodeChanged(this::onDecodeChange);
		Subscription storageSub = cc.subscribeStorageChanged(this::onStorageChange);
		
		list.add(acqSub);
		list.add(chSub);
		list.add(trgSub);
		list.add(decodeSub);
		list.add(storageSub);

		// Parsers are registered once, for the channels that cc reports at this point.
		addCommands(group);
	}

	public void setShouldHandle(boolean shouldHandle) {
		this.shouldHandle = shouldHandle;
	}

	/**
	 * Each event gets its own Submitable from the supplier, and every command produced for that
	 * event goes to that one instance.
	 */
	private Submitable reInit() {
		return submitableSupplier.get();
	}

	/**
	 * Only the FFT type is handled, and it sends the full on/off state and source read from cc's
	 * storage rather than a value carried by the event.
	 */
	private void onStorageChange(ScopeStorageChangeEvent event) {
		if (!shouldHandle) {
			return;
		}

		Submitable sbm = reInit();
		switch (event.getType()) {
		case FFT:
			IScopeStorage scopeStorage = cc.getStorage();
			commandFFT(sbm, scopeStorage.getFftSwitch(), scopeStorage.getFftChannel());
			break;
		}
	}

	/**
	 * Maps each acquisition change type to the commands it needs; All resends every acquisition
	 * setting, zoom state included.
	 */
	public void onAcquisitionChange(AcquisitionChangeEvent event) {
		if (!shouldHandle) {
			return;
		}

		Submitable sbm = reInit();
		IScopeAcquisition acq = event.getAcquisition();
		switch (event.getType()) {
		case Type:
			commandAcqMode(sbm, acq);
			break;

		case DeepLen:
			commandDeepmemory(sbm, acq);
			break;

		// Offset and ZoomOffset both resend the main and the zoom offset; the zoom one is dropped
		// unless the scale mode is Navigation.
		case ZoomOffset:// fall
		case Offset:
			commandOffset(sbm, acq);
			commandOffsetZoom(sbm, acq);
			break;

		case Scale:
			commandTimebase(sbm, acq);
			break;

		case AdcBit:
			commandPrecision(sbm, acq);
			break;

		case All:
			commandAcqMode(sbm, acq);
			commandDeepmemory(sbm, acq);
			commandOffset(sbm, acq);
			commandTimebase(sbm, acq);
			commandPrecision(sbm, acq);
			// scope特有
			commandZoomOnOff(sbm, acq);
			commandOffsetZoom(sbm, acq);
			commandTimebaseZoom(sbm, acq);
			break;

		case ForceTrig:
			stsh.commandForce(sbm);
			break;

		// After RUN, the sweep mode is resent from cc's current trigger as well.
		case Run:
			sbm.command(":RUN");
			syncModifier(sbm, cc.getTrigger());
			break;

		case Stop:
			sbm.command(":STOP");
			break;

		case ScaleModeSwitch:
			commandZoomOnOff(sbm, acq);
			break;

		case ZoomScale:
			commandTimebaseZoom(sbm, acq);
			break;
		}
	}

	/**
	 * With FFT on, this sends ":MATH:FFT ON" and then the source, so channel 1 gives
	 * ":MATH:FFT:SOURce CH2"; with FFT off it sends only the OFF command.
	 */
	private void commandFFT(Submitable sbm, boolean on, int channel) {
		if (on) {
			sbm.command(String.format(MATH_FFT_ONOFF + " ON"));
			String chName = name(channel);
			sbm.command(String.format(MATH_FFT_SOURCE + " %s", chName));
		} else {
			sbm.command(String.format(MATH_FFT_ONOFF + " OFF"));
		}
	}

	/**
	 * Navigation scale mode maps to zoom ON and any other mode maps to OFF; the zoom timebase call
	 * that follows sends nothing outside Navigation mode.
	 */
	private void commandZoomOnOff(Submitable sbm, IScopeAcquisition acq) {
		if (acq.getScaleMode() == ScaleMode.Navigation) {
			sbm.command(String.format(HORIZONTAL_ZOOM + " ON"));
		} else {
			sbm.command(String.format(HORIZONTAL_ZOOM + " OFF"));
		}

		commandTimebaseZoom(sbm, acq);
	}

	private void commandTimebaseZoom(Submitable sbm, IScopeAcquisition acq) {
		if (acq.getScaleMode() == ScaleMode.Navigation) {
			sbm.command(String.format(HORIZONTAL_ZOOM_SCALE + " %s",
					scpiLabelProvider.getTimeScaleLabel(acq.getNavigation().getScaleIndex())));
		}
	}

	/**
	 * The zoom offset is taken from the navigation settings, not from the main offset, and is sent
	 * only in Navigation mode.
	 */
	private void commandOffsetZoom(Submitable sbm, IScopeAcquisition acq) {
		if (acq.getScaleMode() == ScaleMode.Navigation) {
			sbm.command(String.format(HORIZONTAL_ZOOM_OFFSET + " %s",
					scpiLabelProvider.getHorOffsetLabel(acq.getNavigation().getOffset())));
		}
	}

	/**
	 * The enum ordinal is used as the index into the provider's labels, so the enum order and the
	 * label order must match.
	 */
	private void commandAcqMode(Submitable sbm, IScopeAcquisition acq) {
		int index = acq.getAcquisitionType().ordinal();
		sbm.command(String.format(ACQUIRE_MODE + " %s", scpiLabelProvider.getAcqType(index)));
	}

	private void commandPrecision(Submitable sbm, IScopeAcquisition acq) {
		int index = acq.getAdcBit().ordinal();
		sbm.command(String.format(ACQ_PREC + " %s", scpiLabelProvider.getAdcBit(index)));
	}

	private void commandTimebase(Submitable sbm, IScopeAcquisition acq) {
		sbm.command(String.format(HORIZONTAL_SCALE + " %s", scpiLabelProvider.getTimeScaleLabel(acq.getScaleIndex())));
	}

	private void commandOffset(Submitable sbm, IScopeAcquisition acq) {
		sbm.command(HORIZONTAL_OFFSET + " " + scpiLabelProvider.getHorOffsetLabel(acq.getOffset()));
	}

	private void commandDeepmemory(Submitable sbm, IScopeAcquisition acq) {
		sbm.command(String.format(ACQUIRE_DEPMEM + " %s", scpiLabelProvider.getDeepLabel(acq.getDeepLenIndex())));
	}

	// ch display/scale/offset/coupling/bandwidth/inverse
	public void onChannelChange(ChannelChangeEvent event) {
		if (!shouldHandle) {
			return;
		}

		Submitable sbm = reInit();

		IScopeChannel channel = event.getChannel();
		ChannelChangeType type = event.getType();

		switch (type) {
		// Turning a channel on resends its display state and every other channel setting; turning
		// it off sends only DISPlay.
		case Display:
			if (channel.getDisplay()) {
				commandDisplay(sbm, channel);
				commandOffset(sbm, channel);
				commandVoltbase(sbm, channel);
				commandInverse(sbm, channel);
				commandCoupling(sbm, channel);
				commandBandWidthLimit(sbm, channel);
			} else {
				commandDisplay(sbm, channel);
			}
			break;

		case Offset:
			commandOffset(sbm, channel);
			break;

		case Scale:
			commandVoltbase(sbm, channel);
			break;

		case Coupling:
			commandCoupling(sbm, channel);
			break;

		case Reverse:
			commandInverse(sbm, channel);
			break;

		case Bandwidth:
			commandBandWidthLimit(sbm, channel);
			break;
		}
	}

	/**
	 * Takes two format arguments: the channel name fills the header's %s and the label fills the
	 * appended one, giving ":CH1:OFFSet <label>".
	 */
	private void commandOffset(Submitable sbm, IScopeChannel channel) {
		sbm.command(String.format(CH_OFFSET + " %s", name(channel.getCh()),
				scpiLabelProvider.getChannelOffsetLabel(channel.getOffset())));
	}

	private void commandVoltbase(Submitable sbm, IScopeChannel channel) {
		sbm.command(String.format(CH_SCALE + " %s", name(channel.getCh()),
				scpiLabelProvider.getVoltScaleLabel(channel.getScaleIndex())));
	}

	private void commandCoupling(Submitable sbm, IScopeChannel channel) {
		sbm.command(String.format(CH_COUPLING + " %s", name(channel.getCh()),
				scpiLabelProvider.getCouplingLabel(channel.getCoupling())));
	}

	private void commandDisplay(Submitable sbm, IScopeChannel channel) {
		sbm.command(String.format(CH_DISPLAY + " %s", name(channel.getCh()),
				scpiLabelProvider.labelOf(channel.getDisplay())));
	}

	private void commandInverse(Submitable sbm, IScopeChannel channel) {
		sbm.command(String.format(CH_INVERSE + " %s", name(channel.getCh()),
				scpiLabelProvider.labelOf(channel.getReverse())));
	}

	/**
	 * Only a bandwidth of exactly 20 is sent as "20M" and any other value is sent as OFF, which
	 * matches the reply parser that stores 20 or 0.
	 */
	private void commandBandWidthLimit(Submitable sbm, IScopeChannel channel) {
		InstrContextLog.Trg.logd("commandBandWidthLimit:" + name(channel.getCh()) + channel.getBandwidth());
		sbm.command(String.format(CH_BANDWIDTH + " %s", name(channel.getCh()), (channel.getBandwidth() == 20 ? "20M": "OFF")));
	}

	public void onTriggerChange(TriggerChangeEvent event) {
		if (!shouldHandle) {
			return;
		}

		Submitable sbm = reInit();

		IScopeTrigger trgControl = event.getTrigger();
		// The source channel is looked up by the trigger's source index on every event, but only
		// the Level case uses it.
		IScopeChannel channel = cc.getChannels().get(trgControl.getSource());
		switch (event.getType()) {
		case Level:
			stsh.commandLevel(channel, sbm);
			break;

		case HoldOff:
			stsh.commandHoldoff(sbm);
			break;

		// A change to type, time, coupling or source resubmits the whole trigger through stsh,
		// then the holdoff and the sweep mode.
		case Type:// fall
		case Time:// fall
		case Coupling:// fall
		case Source:
			stsh.selfSubmit_Smart(sbm);
			stsh.commandHoldoff(sbm);
			syncModifier(sbm, trgControl);
			break;

		case Modifier:
		case SingleCommand:
			syncModifier(sbm, trgControl);
			break;
		}
	}

	/**
	 * Single takes priority over the modifier: the sweep is "Single" whenever getSingle is true,
	 * and otherwise it is the provider's label for the modifier.
	 */
	private void syncModifier(Submitable sbm, IScopeTrigger trgControl) {
		if (trgControl.getSingle()) {
			stsh.commandSweep(sbm, "Single");
		} else {
			String sweep = scpiLabelProvider.getTrgModifierLabel(trgControl.getModifier());
			stsh.commandSweep(sbm, sweep);
		}
	}

	/**
	 * 解码事件
	 */
	public void onDecodeChange(DecodeChangeEvent event) {
		if (!shouldHandle) {
			return;
		}

		Submitable sbm = reInit();
		IScopeDecodeConfig decodeControl = event.getDecode();
		// Any CAN or LIN field change resends the whole bus config; BusType resends the switch,
		// mode, bus config and level in that order.
		switch (event.getType()) {
		case CANSType:
		case CANWhen:
		case CANID:
		case CANDLC:
		case CANData:
		case CANSource:
		case CANBaud:

		case LINSType:
		case LINWhen:
		case LINID:
		case LINDLC:
		case LINData:
		case LINSource:
		case LINBaud:
			stsh.commandBus(sbm, decodeControl);
			break;

		case Level:
			stsh.commandDecodeLevel(decodeControl, sbm);
			break;

		case Switch:
			stsh.commandBusSwitch(sbm, decodeControl);
			break;

		case BusType:
			stsh.commandBusSwitch(sbm, decodeControl);
			stsh.commandDecodeMode(sbm, decodeControl);
			stsh.commandBus(sbm, decodeControl);
			stsh.commandDecodeLevel(decodeControl, sbm);
			break;
		}
	}

	/**
	 * Registers reply parsers under the same headers used for outgoing commands, so the reply to
	 * each header is parsed back into the model; the acquisition parsers capture the acquisition
	 * object fetched here.
	 */
	private void addCommands(CommandHandleGroup group) {
		IScopeAcquisition acquisition = cc.getAcquisition();
		group.add(ACQ_PREC, new Consumer<String>() {
			@Override
			public void accept(String r) {
				System.out.println(r);
			}
		});
		group.add(HORIZONTAL_SCALE, new Consumer<String>() {
			@Override
			public void accept(String r) {
				acquisition.setScaleIndex(scpiLabelProvider.getTimeScaleIndex(r));
			}
		});
		group.add(HORIZONTAL_OFFSET, new Consumer<String>() {
			@Override
			public void accept(String r) {
				acquisition.setOffset(scpiLabelProvider.getHorOffset(r));
			}
		});
		group.add(ACQUIRE_DEPMEM, new Consumer<String>() {
			@Override
			public void accept(String r) {
				acquisition.setDeepLenIndex(scpiLabelProvider.getDeepIndex(r));
			}
		});

		IScopeChannelsGroup<IScopeChannel> scopeChannels = cc.getChannels();
		// Each channel gets six parsers whose anonymous classes capture that loop's channel, so
		// each parser writes only to its own channel.
		for (IScopeChannel channel : scopeChannels.getChannels()) {
			String name = name(channel.getCh());
			group.add(String.format(CH_OFFSET, name), new Consumer<String>() {
				@Override
				public void accept(String r) {
					channel.setOffset(scpiLabelProvider.getChannelOffset(r));
				}
			});
			group.add(String.format(CH_SCALE, name), new Consumer<String>() {
				@Override
				public void accept(String r) {
					channel.setScaleIndex(scpiLabelProvider.getVoltScaleIndex(r));
				}
			});
			group.add(String.format(CH_COUPLING, name), new Consumer<String>() {
				@Override
				public void accept(String r) {
					InstrContextLog.Trg.logd("CH_COUPLING:" + channel.getCh() + "  " + r);
					channel.setCoupling(scpiLabelProvider.getCoupling(r));
				}
			});
			group.add(String.format(CH_DISPLAY, name), new Consumer<String>() {
				@Override
				public void accept(String r) {
					channel.setDisplay(scpiLabelProvider.valueOf(r));
				}
			});
			group.add(String.format(CH_INVERSE, name), new Consumer<String>() {
				@Override
				public void accept(String r) {
					channel.setReverse(scpiLabelProvider.valueOf(r));
				}
			});
			group.add(String.format(CH_BANDWIDTH, name), new Consumer<String>() {
				@Override
				public void accept(String r) {
					// Any reply other than "20M", compared without case, sets the bandwidth to 0.
					boolean _20M = r.equalsIgnoreCase("20M");
					int value = (_20M ? 20 : 0);
					channel.setBandwidth(value);
				}
			});
		}
		stsh.addCommands(group);
	}

	/**
	 * With handling off, the model setters called by the parsers send no commands while the
	 * replies from func are applied; progress is reported as 10 before the pass and 50 after it.
	 */
	public void queryAll(Function<String, String> func, Consumer<Integer> progressHandler) {
		setShouldHandle(false);
		progressHandler.accept(10);
		group.applyQuerier(func);
		progressHandler.accept(50);
		setShouldHandle(true);
	}
	
	/**
	 * 销毁时调用，取消所有订阅
	 */
	public void release(){
		// Cancels each of the five subscriptions made in the constructor, after which no further
		// change events reach the handlers.
		for(Subscription sub : list){
			sub.unsubscribe();
		}
	}
}
