/*
 * Parses a log file into records and groups them by tag. The whole file is read as one string,
 * split into records on " @ ", and each record is split into fields on " |- ". A record with at
 * least five fields becomes a LogDto: date, thread, tag, line, message. parse(String) wraps the
 * path in a File and delegates.
 */
package com.jalroria.android.commonlibrary.log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * 日志文件解析工具类
 */
public class LogParseUtil {
	/**
	 * String.split takes a regex, so the pipe is escaped to match a literal " |- " between fields.
	 */
	public static final String CUT_CAR=" \\|- ";
	public static final String CUT_AT=" @ ";
	/**
	 * 日志文件解析
	 * @param file 日志文件
	 * @return 按标记分组的日志，文件不存在时为null
	 */
	public static Map<String,List<LogDto>> parse(File file){
		
		Map<String,List<LogDto>> logMaps=null;
		// A missing path or a directory gives null, not an empty map.
		if(file.isFile()){
			logMaps=new HashMap<String, List<LogDto>>();

			try {
				String txt=FileUtils.readFileToString(file);
				
				for(String prop:txt.split(CUT_AT)){
					
					String[] props=prop.split(CUT_CAR);
					// Records with fewer than five fields are dropped. Any fields after the fifth
					// are ignored, so a message that itself contains " |- " keeps only the text
					// before it.
					if(props.length>=5){
						LogDto logDto=new LogDto();
						logDto.setDate(props[0]);
						logDto.setThread(props[1]);
						logDto.setTag(props[2]);
						logDto.setLine(props[3]);
						logDto.setMessage(props[4]);
						
						String tag=props[2];
						
						if(logMaps.containsKey(tag)){
							logMaps.get(tag).add(logDto);
						}else{
							List<LogDto> logDtos=new ArrayList<LogDto>();
							logDtos.add(logDto);
							logMaps.put(tag, logDtos);
						}
						
					}
				}
				
			} catch (IOException e) {
				// A read failure leaves the map empty, and that empty map is returned instead of
				// null.
				e.printStackTrace();
			}
			
		}
		return logMaps;
	}
	
	/**
	 * 日志文件解析
	 * @param path 日志文件路径
	 * @return 按标记分组的日志，文件不存在时为null
	 */
	public static Map<String,List<LogDto>> parse(String path){
		return parse(new File(path));
	}
}
