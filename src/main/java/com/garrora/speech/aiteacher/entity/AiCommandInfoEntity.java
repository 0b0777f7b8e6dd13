/*
 * Describes one command as content, id and type strings plus a thread-safe list of time strings.
 * Cloning gives the copy its own time list, while the strings stay shared.
 */
package com.garrora.speech.aiteacher.entity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 命令实体类
 */
public class AiCommandInfoEntity implements Cloneable{
	private String command_content;
	private String command_id;
	/**
	 * Stored as a CopyOnWriteArrayList, but getCommand_time returns this same list typed as List,
	 * so any change a caller makes to it changes this object.
	 */
	private CopyOnWriteArrayList<String> command_time;
	private String command_type;

	public String getCommand_content() {
		return command_content;
	}

	public void setCommand_content(String command_content) {
		this.command_content = command_content;
	}

	public String getCommand_id() {
		return command_id;
	}

	public void setCommand_id(String command_id) {
		this.command_id = command_id;
	}

	public List<String> getCommand_time() {
		return command_time;
	}

	public void setCommand_time(CopyOnWriteArrayList<String> command_time) {
		this.command_time = command_time;
	}

	public String getCommand_type() {
		return command_type;
	}

	public void setCommand_type(String command_type) {
		this.command_type = command_type;
	}

	@Override
	public String toString() {
		return "AiCommandInfoEntity{" +
				"command_content='" + command_content + '\'' +
				", command_id='" + command_id + '\'' +
				", command_time=" + command_time +
				", command_type='" + command_type + '\'' +
				'}';
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		AiCommandInfoEntity o = (AiCommandInfoEntity) super.clone();
		o.command_time = new CopyOnWriteArrayList<>();
		synchronized (AiCommandInfoEntity.this) {
			// Iterating a CopyOnWriteArrayList walks a snapshot, so adds from other threads cannot
			// throw here. A null command_time makes this loop throw NullPointerException.
			for (String commandTime : command_time) {
				o.command_time.add(commandTime);
			}
			return  o;
		}
	}
}
