CREATE TABLE DatabaseConfig (key VARCHAR PRIMARY KEY, value VARCHAR);
CREATE TABLE SettingsParameter (key VARCHAR PRIMARY KEY, value VARCHAR);
CREATE TABLE StaticDataVersion (dataType VARCHAR PRIMARY KEY, dataVersion INT);
CREATE TABLE LastDownloadedFirmware (hardwareVersion INT PRIMARY KEY, firmwareVersion INT);
CREATE TABLE PhraseBank (idPhrase UUID PRIMARY KEY, acronym VARCHAR, title VARCHAR, description VARCHAR, particular BOOLEAN DEFAULT FALSE);
CREATE TABLE Country (acronym VARCHAR PRIMARY KEY, name VARCHAR);
CREATE TABLE State (idState INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR, acronym VARCHAR, Country_acronym VARCHAR);
CREATE TABLE City (idCity INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR, State_acronym VARCHAR, Country_acronym VARCHAR);
CREATE TABLE Address (idAddress UUID PRIMARY KEY, location VARCHAR, complement VARCHAR, code VARCHAR,
  Country_acronym VARCHAR, State_idState INT, City_idCity INT, district VARCHAR);
CREATE TABLE Photo (idPhoto UUID PRIMARY KEY, photoData BLOB, avatarData BLOB);
CREATE TABLE Organization (idOrganization UUID PRIMARY KEY, name VARCHAR, type VARCHAR, is_didactic BOOLEAN DEFAULT FALSE);
CREATE TABLE AuthSession (idPerson UUID PRIMARY KEY, Organization_idOrganization UUID, token VARCHAR);
CREATE TABLE Person (idPerson UUID PRIMARY KEY, name VARCHAR, identification VARCHAR, phone VARCHAR, cel VARCHAR,
  email VARCHAR, gender VARCHAR, birthdate DATE, Address_idAddress UUID, deleted BOOLEAN DEFAULT FALSE,
  lastModified TIMESTAMP);
CREATE TABLE Veterinarian (idPerson UUID PRIMARY KEY REFERENCES Person ON DELETE CASCADE, CRMV VARCHAR,
  expertise VARCHAR, analist BOOLEAN DEFAULT FALSE, priorityEstablishment UUID, signatureimage UUID);
CREATE TABLE Owner (idPerson UUID PRIMARY KEY REFERENCES Person ON DELETE CASCADE);
CREATE TABLE Organization_has_Person (Organization_idOrganization UUID, Person_idPerson UUID, role INT,
  PRIMARY KEY (Organization_idOrganization, Person_idPerson));
CREATE TABLE Species (idSpecies INT PRIMARY KEY, pt VARCHAR, en VARCHAR, es VARCHAR, active BOOLEAN DEFAULT TRUE);
CREATE TABLE Breed (idBreed INT PRIMARY KEY, pt VARCHAR, en VARCHAR, es VARCHAR, nicknames VARCHAR,
  active BOOLEAN DEFAULT TRUE, Species_idSpecies INT);
CREATE TABLE Animal (idAnimal UUID PRIMARY KEY, name VARCHAR, weight DOUBLE, gender VARCHAR, birthdate DATE,
  Photo_idPhoto UUID, Owner_idPerson UUID, Breed_idBreed INT, Species_idSpecies INT, deleted BOOLEAN DEFAULT FALSE,
  lastModified TIMESTAMP, customSpecies VARCHAR, customBreed VARCHAR, mixedBreed BOOLEAN DEFAULT FALSE);
CREATE TABLE Organization_has_Animal (Organization_idOrganization UUID, Animal_idAnimal UUID,
  PRIMARY KEY (Organization_idOrganization, Animal_idAnimal));
CREATE TABLE Establishment (idEstablishment UUID PRIMARY KEY, identification VARCHAR, name VARCHAR, legalName VARCHAR,
  phone VARCHAR, email VARCHAR, Address_idAddress UUID, Photo_idPhoto UUID, deleted BOOLEAN DEFAULT FALSE,
  lastModified TIMESTAMP);
CREATE TABLE Organization_has_Establishment (Organization_idOrganization UUID, Establishment_idEstablishment UUID,
  isDefault BOOLEAN DEFAULT FALSE, PRIMARY KEY (Organization_idOrganization, Establishment_idEstablishment));
CREATE TABLE Device (macAddress VARCHAR PRIMARY KEY, firmwareVersion INT, deviceType VARCHAR, description VARCHAR,
  serialNumber VARCHAR, lastModified TIMESTAMP, deleted BOOLEAN DEFAULT FALSE);
CREATE TABLE Organization_has_Device (Organization_idOrganization UUID, Device_macAddress VARCHAR,
  PRIMARY KEY (Organization_idOrganization, Device_macAddress));
CREATE TABLE Exam (idExam UUID PRIMARY KEY, Animal_idAnimal UUID, dateStart TIMESTAMP, dateEnd TIMESTAMP,
  drugs VARCHAR, comments VARCHAR, Veterinarian_responsible UUID, Veterinarian_requestor UUID,
  Device_macAddress VARCHAR, telemedicineStatus INT, deleted BOOLEAN DEFAULT FALSE,
  Establishment_idEstablishment UUID, Organization_idOrganization UUID, refCode VARCHAR, lastModified TIMESTAMP);
CREATE TABLE Waveform (idWaveform UUID PRIMARY KEY, sampleFrequency INT, Exam_idExam UUID, startTime TIMESTAMP,
  isTouch BOOLEAN, lostSamples INT DEFAULT 0);
CREATE TABLE Sampling (Waveform_idWaveform UUID, leadName VARCHAR, PRIMARY KEY (Waveform_idWaveform, leadName));
CREATE TABLE NibpResult (idNibpResult UUID PRIMARY KEY, systolicIndex INT, meanIndex INT, diastolicIndex INT,
  measurementTime BIGINT, deflationStartIndex INT, lastModified TIMESTAMP, Exam_idExam UUID);
CREATE TABLE Report (idReport UUID PRIMARY KEY, Exam_idExam UUID, Veterinarian_idPerson UUID, comments VARCHAR,
  conclusion VARCHAR, date TIMESTAMP, lastModified TIMESTAMP, deleted BOOLEAN DEFAULT FALSE);
CREATE TABLE ReportParameter (idReportParameter UUID PRIMARY KEY, Report_idReport UUID, type VARCHAR, value VARCHAR);
CREATE TABLE RemoteReport (idExam UUID, idGroup UUID, status INT, cancelReason INT, cancelComment VARCHAR,
  reportComment VARCHAR, reportConclusion VARCHAR, reportPath VARCHAR, reportDate TIMESTAMP, analistName VARCHAR,
  urgent BOOLEAN DEFAULT FALSE, chatRoom VARCHAR, PRIMARY KEY (idExam, idGroup));
CREATE TABLE RythmAnalysis (Report_idReport UUID PRIMARY KEY, maxValue REAL, minValue REAL, meanValue REAL,
  hrvData BLOB);
CREATE TABLE MorphologyAnalysis (idMorphologyAnalysis UUID PRIMARY KEY, Report_idReport UUID, selectionStart INT,
  selectionEnd INT, analysisNumber INT, averaged BOOLEAN DEFAULT FALSE);
CREATE TABLE MorphologyAnalysisParameter (idMorphologyAnalysis UUID, parameterType VARCHAR, value REAL,
  PRIMARY KEY (idMorphologyAnalysis, parameterType));
CREATE TABLE EcgComplex (idEcgComplex UUID PRIMARY KEY, idMorphologyAnalysis UUID, leadName VARCHAR,
  complexData VARBINARY);
CREATE TABLE EcgComplexMarker (EcgComplex_idEcgComplex UUID, markerType VARCHAR, vectorIndex INT,
  PRIMARY KEY (EcgComplex_idEcgComplex, markerType));
CREATE TABLE EcgComplexParameter (EcgComplex_idEcgComplex UUID, parameterType VARCHAR, value REAL,
  PRIMARY KEY (EcgComplex_idEcgComplex, parameterType));
CREATE TABLE EcgWaveformChartPage (idChartPage UUID PRIMARY KEY, startIndex INT, chartType INT, landscape BOOLEAN,
  speed REAL, gain INT, leads VARCHAR, notes VARCHAR, Report_idReport UUID);
CREATE TABLE HrvChartPage (idChartPage UUID PRIMARY KEY, startIndex INT, finalIndex INT, Report_idReport UUID);
