// Stand-in for the VADIR middleware's data service, whose person database can't be had here:
// it looks people up by SSN in the data file vadir-people.csv on the classpath.
package gov.va.vba.middleware.data.service;

import gov.va.vba.middleware.exception.VADIRExceptionMessage;
import gov.va.vba.middleware.exception.VADIRServiceException;
import gov.va.vba.middleware.service.input.Facade;
import gov.va.vba.vadir.data.VADIRData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileDataService implements IDataService {

	private static final String DATA_FILE = "/vadir-people.csv";

	private static final int ROW_LIMIT = 3;

	public List<VADIRData> getVADIRData(Facade facade) throws VADIRServiceException {
		String ssn = facade.getSearchCriteria().getSsn();
		List<VADIRData> rows = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(getClass().getResourceAsStream(DATA_FILE), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] field = line.split(",", -1);
				if (field[0].equals(ssn))
					rows.add(new VADIRData(field[0], field[1], field[2], field[3], field[4], field[5], toDate(field[6]),
							toDate(field[7]), field[8]));
			}
		} catch (IOException | ParseException e) {
			throw new VADIRServiceException("Cannot read " + DATA_FILE + ": " + e.getMessage());
		}
		if (rows.isEmpty())
			throw new VADIRServiceException(VADIRExceptionMessage.No_Data_Found.exceptionMessage);
		if (rows.size() > ROW_LIMIT)
			throw new VADIRServiceException(VADIRExceptionMessage.Too_Many_Rows.exceptionMessage);
		return rows;
	}

	private static Date toDate(String text) throws ParseException {
		return text.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}
}
